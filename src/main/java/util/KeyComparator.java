package util;

import java.util.Comparator;

/**
 * Orders keys such as Xtream season numbers: whole numbers numerically ("2" before "10") and before
 * any other key, other keys as plain text.
 */
public final class KeyComparator implements Comparator<String> { public final int kind;
public KeyComparator(int kind){this.kind=kind;}
@Override public int compare(String a, String b){
    boolean numberA=a.matches("[0-9]{1,18}"), numberB=b.matches("[0-9]{1,18}");
    if(numberA&&numberB) return Long.compare(Long.parseLong(a),Long.parseLong(b));
    if(numberA!=numberB) return numberA?-1:1;
    return a.compareTo(b);
}}
