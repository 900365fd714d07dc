/*
 * Progress consumer whose kind chooses between rescaling for another consumer and posting a status
 * update.
 */
package app.ui2;

import com.garudaplayer.pro.MainActivity;

import java.util.function.IntConsumer;

public final class ProgressForwarder implements IntConsumer { public final int kind; public final Object target;
public ProgressForwarder(int kind, Object target){this.kind=kind; this.target=target;}
@Override public void accept(int percent){ switch(kind){
 // This maps 0 to 65 and 99 to 99; 50 becomes 1700/99 = 17 plus 65 = 82, and 100 also gives 99.
 case 0: IntConsumer inner=(IntConsumer)target; inner.accept(percent*34/99+65); break;
 // Each percent becomes a separate post to the UI thread.
 default: MainActivity activity=(MainActivity)target; activity.postToUi(new StatusUpdater(activity,percent,0));
}}}
