/*
 * Static helpers for the app's screens: HTTP JSON calls to the device service, checks on playlist
 * messages sent from a paired browser, ExoPlayer setup and playback error text, XMLTV guide
 * parsing and grouping by day, filtering channels by section, TV focus styling, and a
 * four-language string table. Requests pass from openConnection to postJson to readBody, and
 * postDevice adds the device's identity and proof to each one. Error and status text is built here
 * in English and turned into the user's language later by translate. Any English string produced
 * here must therefore match a table row exactly, or through translate's {n}, prefix, " · " or
 * line-split rules. The class keeps no mutable state of its own.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.extractor.DefaultExtractorsFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.LongConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Abstract, and every member shown is static, so it is used as a holder for helpers and is never
 * instantiated.
 */
public abstract class ApiClient {
    /**
     * languageCodes and languageNames are parallel arrays, and both follow the column order of
     * translations. The index languageIndex returns therefore selects a column of each translation
     * row. Index 0 is English, which is also the lookup key column.
     */
    public static final String[] languageCodes = {"en", "el", "fr", "ar"};
    public static final String[] languageNames = {"English", "Ελληνικά", "Français", "العربية"};
    /** Rows of {English, Greek, French, Arabic}; "{n}" stands for a number, or any text after "Device:". */
    public static final String[][] translations = {
        // Home, menu and language
        {"Home", "Αρχική", "Accueil", "الرئيسية"},
        {"Live TV", "Ζωντανή TV", "TV en direct", "البث المباشر"},
        {"TV Guide", "Οδηγός TV", "Guide TV", "دليل التلفزيون"},
        {"Movies", "Ταινίες", "Films", "الأفلام"},
        {"Series", "Σειρές", "Séries", "المسلسلات"},
        {"Favorites", "Αγαπημένα", "Favoris", "المفضلة"},
        {"Multiscreen", "Πολλαπλή οθόνη", "Multi-écran", "شاشات متعددة"},
        {"Playlists", "Λίστες αναπαραγωγής", "Playlists", "قوائم التشغيل"},
        {"Settings", "Ρυθμίσεις", "Paramètres", "الإعدادات"},
        {"Language", "Γλώσσα", "Langue", "اللغة"},
        {"Check for updates", "Έλεγχος για ενημερώσεις", "Rechercher des mises à jour", "التحقق من التحديثات"},
        {"Exit", "Έξοδος", "Quitter", "خروج"},
        {"Exit the app?", "Έξοδος από την εφαρμογή;", "Quitter l'application ?", "هل تريد الخروج من التطبيق؟"},
        {"Cancel", "Ακύρωση", "Annuler", "إلغاء"},
        {"Close", "Κλείσιμο", "Fermer", "إغلاق"},
        {"Back", "Πίσω", "Retour", "رجوع"},
        {"Choose language", "Επιλογή γλώσσας", "Choisir la langue", "اختيار اللغة"},
        {"Add a playlist to start watching.", "Προσθέστε μια λίστα αναπαραγωγής για να ξεκινήσετε.", "Ajoutez une playlist pour commencer à regarder.", "أضف قائمة تشغيل لبدء المشاهدة."},
        {"Add playlist", "Προσθήκη λίστας", "Ajouter une playlist", "إضافة قائمة تشغيل"},
        {"Choose / switch playlist", "Επιλογή / αλλαγή λίστας", "Choisir / changer de playlist", "اختيار / تبديل قائمة التشغيل"},
        {"Playlist {n}", "Λίστα {n}", "Playlist {n}", "قائمة التشغيل {n}"},
        {"{n} items", "{n} στοιχεία", "{n} éléments", "{n} عنصر"},
        // Activation
        {"Device activation", "Ενεργοποίηση συσκευής", "Activation de l'appareil", "تفعيل الجهاز"},
        {"Device code", "Κωδικός συσκευής", "Code de l'appareil", "رمز الجهاز"},
        {"Check activation again", "Νέος έλεγχος ενεργοποίησης", "Vérifier à nouveau l'activation", "التحقق من التفعيل مرة أخرى"},
        {"Free trial", "Δωρεάν δοκιμή", "Essai gratuit", "تجربة مجانية"},
        {"{n} day remaining", "Απομένει {n} ημέρα", "{n} jour restant", "الأيام المتبقية: {n}"},
        {"{n} days remaining", "Απομένουν {n} ημέρες", "{n} jours restants", "الأيام المتبقية: {n}"},
        {"{n} days left", "Απομένουν {n} ημέρες", "{n} jours restants", "الأيام المتبقية: {n}"},
        {"Lifetime", "Εφ' όρου ζωής", "À vie", "مدى الحياة"},
        {"Your free trial has ended", "Η δωρεάν δοκιμή σας έληξε", "Votre essai gratuit est terminé", "انتهت فترة تجربتك المجانية"},
        {"Activation suspended", "Η ενεργοποίηση έχει ανασταλεί", "Activation suspendue", "تم تعليق التفعيل"},
        {"contact support", "επικοινωνήστε με την υποστήριξη", "contactez l'assistance", "تواصل مع الدعم"},
        {"Connect to check activation", "Συνδεθείτε για έλεγχο της ενεργοποίησης", "Connectez-vous pour vérifier l'activation", "اتصل بالإنترنت للتحقق من التفعيل"},
        {"Expires", "Λήγει", "Expire le", "ينتهي في"},
        {"Activation checked. Free trial", "Η ενεργοποίηση ελέγχθηκε. Δωρεάν δοκιμή", "Activation vérifiée. Essai gratuit", "تم التحقق من التفعيل. تجربة مجانية"},
        {"Activation checked. Lifetime", "Η ενεργοποίηση ελέγχθηκε. Εφ' όρου ζωής", "Activation vérifiée. À vie", "تم التحقق من التفعيل. مدى الحياة"},
        {"Activation checked. {n} days left", "Η ενεργοποίηση ελέγχθηκε. Απομένουν {n} ημέρες", "Activation vérifiée. {n} jours restants", "تم التحقق من التفعيل. الأيام المتبقية: {n}"},
        {"Cannot reach activation service. Playback paused. Check your internet connection.", "Δεν είναι δυνατή η σύνδεση με την υπηρεσία ενεργοποίησης. Η αναπαραγωγή σταμάτησε προσωρινά. Ελέγξτε τη σύνδεσή σας στο διαδίκτυο.", "Service d'activation injoignable. Lecture en pause. Vérifiez votre connexion Internet.", "تعذّر الوصول إلى خدمة التفعيل. تم إيقاف التشغيل مؤقتًا. تحقّق من اتصالك بالإنترنت."},
        {"Cannot reach activation service. Check your internet connection and try again.", "Δεν είναι δυνατή η σύνδεση με την υπηρεσία ενεργοποίησης. Ελέγξτε τη σύνδεσή σας στο διαδίκτυο και δοκιμάστε ξανά.", "Service d'activation injoignable. Vérifiez votre connexion Internet et réessayez.", "تعذّر الوصول إلى خدمة التفعيل. تحقّق من اتصالك بالإنترنت وحاول مرة أخرى."},
        {"Activation service is unavailable. Please try again.", "Η υπηρεσία ενεργοποίησης δεν είναι διαθέσιμη. Δοκιμάστε ξανά.", "Le service d'activation est indisponible. Veuillez réessayer.", "خدمة التفعيل غير متاحة. يُرجى المحاولة مرة أخرى."},
        {"Activation check required. Please reconnect and check your device.", "Απαιτείται έλεγχος ενεργοποίησης. Συνδεθείτε ξανά και ελέγξτε τη συσκευή σας.", "Vérification de l'activation requise. Reconnectez-vous et vérifiez votre appareil.", "يلزم التحقق من التفعيل. يُرجى إعادة الاتصال والتحقق من جهازك."},
        {"Check your paid activation to use multiscreen.", "Ελέγξτε την επί πληρωμή ενεργοποίησή σας για να χρησιμοποιήσετε την πολλαπλή οθόνη.", "Vérifiez votre activation payante pour utiliser le multi-écran.", "تحقّق من تفعيلك المدفوع لاستخدام الشاشات المتعددة."},
        // Settings
        {"Your playlist and device.", "Η λίστα αναπαραγωγής και η συσκευή σας.", "Votre playlist et votre appareil.", "قائمة التشغيل وجهازك."},
        {"Add another playlist", "Προσθήκη άλλης λίστας", "Ajouter une autre playlist", "إضافة قائمة تشغيل أخرى"},
        {"Loading playlist…", "Φόρτωση λίστας…", "Chargement de la playlist…", "جارٍ تحميل قائمة التشغيل…"},
        {"Refresh playlist", "Ανανέωση λίστας", "Actualiser la playlist", "تحديث قائمة التشغيل"},
        {"Remove current playlist", "Αφαίρεση τρέχουσας λίστας", "Supprimer la playlist actuelle", "إزالة قائمة التشغيل الحالية"},
        {"TV guide source", "Πηγή οδηγού TV", "Source du guide TV", "مصدر دليل التلفزيون"},
        {"Device: Waiting for first connection", "Συσκευή: Αναμονή για την πρώτη σύνδεση", "Appareil : en attente de la première connexion", "الجهاز: في انتظار الاتصال الأول"},
        {"Device: {n}", "Συσκευή: {n}", "Appareil : {n}", "الجهاز: {n}"},
        {"Software only. Supply your own legally obtained media.", "Μόνο λογισμικό. Χρησιμοποιήστε δικό σας, νόμιμα αποκτημένο περιεχόμενο.", "Logiciel uniquement. Utilisez vos propres médias obtenus légalement.", "برنامج فقط. استخدم وسائطك الخاصة التي حصلت عليها بطريقة قانونية."},
        {"7-day trial", "Δοκιμή 7 ημερών", "Essai de 7 jours", "تجربة لمدة 7 أيام"},
        {"12 months €5", "12 μήνες 5 €", "12 mois 5 €", "12 شهرًا €5"},
        {"Lifetime €12", "Εφ' όρου ζωής 12 €", "À vie 12 €", "مدى الحياة €12"},
        {"Choose a playlist first.", "Επιλέξτε πρώτα μια λίστα αναπαραγωγής.", "Choisissez d'abord une playlist.", "اختر قائمة تشغيل أولًا."},
        {"XMLTV guide URL (optional)", "URL οδηγού XMLTV (προαιρετικό)", "URL du guide XMLTV (facultatif)", "رابط دليل XMLTV (اختياري)"},
        {"Save", "Αποθήκευση", "Enregistrer", "حفظ"},
        {"Guide source saved.", "Η πηγή οδηγού αποθηκεύτηκε.", "Source du guide enregistrée.", "تم حفظ مصدر الدليل."},
        {"Enter a valid HTTP or HTTPS guide URL.", "Εισαγάγετε ένα έγκυρο URL οδηγού HTTP ή HTTPS.", "Saisissez une URL de guide HTTP ou HTTPS valide.", "أدخل رابط دليل HTTP أو HTTPS صالحًا."},
        // Playlists and loading
        {"Remove playlist?", "Αφαίρεση λίστας;", "Supprimer la playlist ?", "إزالة قائمة التشغيل؟"},
        {"Remove", "Αφαίρεση", "Supprimer", "إزالة"},
        {"Could not remove the playlist.", "Δεν ήταν δυνατή η αφαίρεση της λίστας.", "Impossible de supprimer la playlist.", "تعذّرت إزالة قائمة التشغيل."},
        {"M3U playlist", "Λίστα M3U", "Playlist M3U", "قائمة تشغيل M3U"},
        {"From website", "Από τον ιστότοπο", "Depuis le site web", "من الموقع الإلكتروني"},
        {"Add M3U playlist", "Προσθήκη λίστας M3U", "Ajouter une playlist M3U", "إضافة قائمة تشغيل M3U"},
        {"Connect Xtream Codes", "Σύνδεση Xtream Codes", "Connecter Xtream Codes", "ربط Xtream Codes"},
        {"Connect", "Σύνδεση", "Se connecter", "اتصال"},
        {"Playlist name (for example Home or Sports)", "Όνομα λίστας (για παράδειγμα Σπίτι ή Αθλητικά)", "Nom de la playlist (par exemple Maison ou Sports)", "اسم قائمة التشغيل (مثل المنزل أو الرياضة)"},
        {"Username", "Όνομα χρήστη", "Nom d'utilisateur", "اسم المستخدم"},
        {"Password", "Κωδικός πρόσβασης", "Mot de passe", "كلمة المرور"},
        {"Show password", "Εμφάνιση κωδικού", "Afficher le mot de passe", "إظهار كلمة المرور"},
        {"Hide password", "Απόκρυψη κωδικού", "Masquer le mot de passe", "إخفاء كلمة المرور"},
        {"M3U and Xtream Codes are input formats for your own legally obtained media. Nimbus TV does not provide or sell these sources. Credentials stay encrypted on this device.", "Τα M3U και Xtream Codes είναι μορφές εισόδου για δικό σας, νόμιμα αποκτημένο περιεχόμενο. Το Nimbus TV δεν παρέχει ούτε πουλά αυτές τις πηγές. Τα στοιχεία σύνδεσης παραμένουν κρυπτογραφημένα σε αυτή τη συσκευή.", "M3U et Xtream Codes sont des formats d'entrée pour vos propres médias obtenus légalement. Nimbus TV ne fournit ni ne vend ces sources. Les identifiants restent chiffrés sur cet appareil.", "M3U وXtream Codes صيغتا إدخال لوسائطك الخاصة التي حصلت عليها بطريقة قانونية. لا يوفّر Nimbus TV هذه المصادر ولا يبيعها. تبقى بيانات الدخول مشفّرة على هذا الجهاز."},
        {"Add playlist from website", "Προσθήκη λίστας από τον ιστότοπο", "Ajouter une playlist depuis le site web", "إضافة قائمة تشغيل من الموقع الإلكتروني"},
        {"Open nimbus-tv.example/send-playlist and enter this code. Only share it with someone you trust.", "Ανοίξτε το nimbus-tv.example/send-playlist και εισαγάγετε αυτόν τον κωδικό. Μοιραστείτε τον μόνο με άτομα που εμπιστεύεστε.", "Ouvrez nimbus-tv.example/send-playlist et saisissez ce code. Ne le partagez qu'avec une personne de confiance.", "افتح nimbus-tv.example/send-playlist وأدخل هذا الرمز. لا تشاركه إلا مع شخص تثق به."},
        {"Creating pairing code…", "Δημιουργία κωδικού σύζευξης…", "Création du code d'association…", "جارٍ إنشاء رمز الإقران…"},
        {"The code is single use and expires in 10 minutes. Keep the app open to receive playlists.", "Ο κωδικός είναι μίας χρήσης και λήγει σε 10 λεπτά. Κρατήστε την εφαρμογή ανοιχτή για να λάβετε λίστες.", "Le code est à usage unique et expire dans 10 minutes. Gardez l'application ouverte pour recevoir des playlists.", "الرمز صالح لمرة واحدة وتنتهي صلاحيته خلال 10 دقائق. أبقِ التطبيق مفتوحًا لاستلام قوائم التشغيل."},
        {"Code expired. Create a new code.", "Ο κωδικός έληξε. Δημιουργήστε νέο κωδικό.", "Code expiré. Créez un nouveau code.", "انتهت صلاحية الرمز. أنشئ رمزًا جديدًا."},
        {"Could not create a code. Check your connection and try again.", "Δεν ήταν δυνατή η δημιουργία κωδικού. Ελέγξτε τη σύνδεσή σας και δοκιμάστε ξανά.", "Impossible de créer un code. Vérifiez votre connexion et réessayez.", "تعذّر إنشاء رمز. تحقّق من اتصالك وحاول مرة أخرى."},
        {"New code", "Νέος κωδικός", "Nouveau code", "رمز جديد"},
        {"Unlink all browsers", "Αποσύνδεση όλων των προγραμμάτων περιήγησης", "Dissocier tous les navigateurs", "إلغاء ربط جميع المتصفحات"},
        {"This cancels pending deliveries. Playlists already saved on this device will stay.", "Αυτό ακυρώνει τις εκκρεμείς αποστολές. Οι λίστες που έχουν ήδη αποθηκευτεί σε αυτή τη συσκευή θα παραμείνουν.", "Les envois en attente seront annulés. Les playlists déjà enregistrées sur cet appareil seront conservées.", "سيؤدي هذا إلى إلغاء عمليات الإرسال المعلّقة. ستبقى قوائم التشغيل المحفوظة على هذا الجهاز."},
        {"Continue", "Συνέχεια", "Continuer", "متابعة"},
        {"Browser links removed.", "Οι σύνδεσμοι με τα προγράμματα περιήγησης αφαιρέθηκαν.", "Liens avec les navigateurs supprimés.", "تمت إزالة روابط المتصفحات."},
        {"Could not unlink browsers. Try again when online.", "Δεν ήταν δυνατή η αποσύνδεση των προγραμμάτων περιήγησης. Δοκιμάστε ξανά όταν είστε συνδεδεμένοι.", "Impossible de dissocier les navigateurs. Réessayez une fois en ligne.", "تعذّر إلغاء ربط المتصفحات. حاول مرة أخرى عند الاتصال بالإنترنت."},
        {"Playlist received. Open Playlists to choose it.", "Η λίστα ελήφθη. Ανοίξτε τις Λίστες αναπαραγωγής για να την επιλέξετε.", "Playlist reçue. Ouvrez Playlists pour la choisir.", "تم استلام قائمة التشغيل. افتح قوائم التشغيل لاختيارها."},
        {"Saved playlists could not be read.", "Δεν ήταν δυνατή η ανάγνωση των αποθηκευμένων λιστών.", "Impossible de lire les playlists enregistrées.", "تعذّرت قراءة قوائم التشغيل المحفوظة."},
        {"Saving playlist on this device…", "Αποθήκευση λίστας σε αυτή τη συσκευή…", "Enregistrement de la playlist sur cet appareil…", "جارٍ حفظ قائمة التشغيل على هذا الجهاز…"},
        {"Playlist saved on this device.", "Η λίστα αποθηκεύτηκε σε αυτή τη συσκευή.", "Playlist enregistrée sur cet appareil.", "تم حفظ قائمة التشغيل على هذا الجهاز."},
        {"Playlist loaded, but could not be saved offline. Please check device storage.", "Η λίστα φορτώθηκε, αλλά δεν αποθηκεύτηκε για χρήση χωρίς σύνδεση. Ελέγξτε τον χώρο αποθήκευσης της συσκευής.", "Playlist chargée, mais impossible de l'enregistrer hors ligne. Vérifiez le stockage de l'appareil.", "تم تحميل قائمة التشغيل، لكن تعذّر حفظها للاستخدام دون اتصال. يُرجى التحقق من مساحة التخزين في الجهاز."},
        {"Connecting to your provider…", "Σύνδεση με τον πάροχό σας…", "Connexion à votre fournisseur…", "جارٍ الاتصال بمزوّدك…"},
        {"Opening the saved copy…", "Άνοιγμα του αποθηκευμένου αντιγράφου…", "Ouverture de la copie enregistrée…", "جارٍ فتح النسخة المحفوظة…"},
        {"Checking account…", "Έλεγχος λογαριασμού…", "Vérification du compte…", "جارٍ التحقق من الحساب…"},
        {"Loading Live TV categories…", "Φόρτωση κατηγοριών ζωντανής TV…", "Chargement des catégories TV en direct…", "جارٍ تحميل فئات البث المباشر…"},
        {"Loading Movies categories…", "Φόρτωση κατηγοριών ταινιών…", "Chargement des catégories de films…", "جارٍ تحميل فئات الأفلام…"},
        {"Loading Series categories…", "Φόρτωση κατηγοριών σειρών…", "Chargement des catégories de séries…", "جارٍ تحميل فئات المسلسلات…"},
        {"Downloading Live TV…", "Λήψη ζωντανής TV…", "Téléchargement de la TV en direct…", "جارٍ تنزيل البث المباشر…"},
        {"Downloading Movies…", "Λήψη ταινιών…", "Téléchargement des films…", "جارٍ تنزيل الأفلام…"},
        {"Downloading Series…", "Λήψη σειρών…", "Téléchargement des séries…", "جارٍ تنزيل المسلسلات…"},
        {"Preparing {n} items…", "Προετοιμασία {n} στοιχείων…", "Préparation de {n} éléments…", "جارٍ تجهيز {n} عنصر…"},
        {"Preparing", "Προετοιμασία", "Préparation", "جارٍ تجهيز"},
        {"Live TV ready", "Η ζωντανή TV είναι έτοιμη", "TV en direct prête", "البث المباشر جاهز"},
        {"Movies ready", "Οι ταινίες είναι έτοιμες", "Films prêts", "الأفلام جاهزة"},
        {"Series ready", "Οι σειρές είναι έτοιμες", "Séries prêtes", "المسلسلات جاهزة"},
        {"Loading channels", "Φόρτωση καναλιών", "Chargement des chaînes", "جارٍ تحميل القنوات"},
        {"M3U fallback", "Εναλλακτική φόρτωση M3U", "Repli M3U", "بديل M3U"},
        {"M3U export unavailable", "Η εξαγωγή M3U δεν είναι διαθέσιμη", "Export M3U indisponible", "تصدير M3U غير متاح"},
        {"loading provider API…", "φόρτωση μέσω του API του παρόχου…", "chargement via l'API du fournisseur…", "جارٍ التحميل عبر واجهة API للمزوّد…"},
        {"Movies unavailable", "Οι ταινίες δεν είναι διαθέσιμες", "Films indisponibles", "الأفلام غير متاحة"},
        {"continuing…", "συνέχεια…", "on continue…", "جارٍ المتابعة…"},
        {"Series unavailable", "Οι σειρές δεν είναι διαθέσιμες", "Séries indisponibles", "المسلسلات غير متاحة"},
        {"preparing channels…", "προετοιμασία καναλιών…", "préparation des chaînes…", "جارٍ تجهيز القنوات…"},
        {"Playlist could not load", "Δεν ήταν δυνατή η φόρτωση της λίστας", "Impossible de charger la playlist", "تعذّر تحميل قائمة التشغيل"},
        {"Playlist request timed out. Check your connection and try again.", "Το αίτημα για τη λίστα έληξε. Ελέγξτε τη σύνδεσή σας και δοκιμάστε ξανά.", "La demande de playlist a expiré. Vérifiez votre connexion et réessayez.", "انتهت مهلة طلب قائمة التشغيل. تحقّق من اتصالك وحاول مرة أخرى."},
        {"Provider address could not be found. Check the server address and internet connection.", "Η διεύθυνση του παρόχου δεν βρέθηκε. Ελέγξτε τη διεύθυνση του διακομιστή και τη σύνδεση στο διαδίκτυο.", "Adresse du fournisseur introuvable. Vérifiez l'adresse du serveur et la connexion Internet.", "تعذّر العثور على عنوان المزوّد. تحقّق من عنوان الخادم والاتصال بالإنترنت."},
        {"Secure connection to the provider failed. Ask your provider to check its HTTPS certificate.", "Η ασφαλής σύνδεση με τον πάροχο απέτυχε. Ζητήστε από τον πάροχό σας να ελέγξει το πιστοποιητικό HTTPS του.", "La connexion sécurisée au fournisseur a échoué. Demandez à votre fournisseur de vérifier son certificat HTTPS.", "فشل الاتصال الآمن بالمزوّد. اطلب من مزوّدك التحقق من شهادة HTTPS الخاصة به."},
        {"Could not connect to the provider. Check the server and port.", "Δεν ήταν δυνατή η σύνδεση με τον πάροχο. Ελέγξτε τον διακομιστή και τη θύρα.", "Impossible de se connecter au fournisseur. Vérifiez le serveur et le port.", "تعذّر الاتصال بالمزوّد. تحقّق من الخادم والمنفذ."},
        {"Provider returned HTTP {n}. Check your playlist link, account and provider access.", "Ο πάροχος επέστρεψε HTTP {n}. Ελέγξτε τον σύνδεσμο της λίστας, τον λογαριασμό και την πρόσβαση στον πάροχο.", "Le fournisseur a renvoyé HTTP {n}. Vérifiez le lien de la playlist, le compte et l'accès au fournisseur.", "أعاد المزوّد الرمز HTTP {n}. تحقّق من رابط قائمة التشغيل والحساب وإمكانية الوصول إلى المزوّد."},
        {"The link returned no playable channels. Use the provider's direct M3U download link.", "Ο σύνδεσμος δεν επέστρεψε κανάλια για αναπαραγωγή. Χρησιμοποιήστε τον άμεσο σύνδεσμο λήψης M3U του παρόχου.", "Le lien n'a renvoyé aucune chaîne lisible. Utilisez le lien de téléchargement M3U direct du fournisseur.", "لم يُرجع الرابط أي قنوات قابلة للتشغيل. استخدم رابط تنزيل M3U المباشر من المزوّد."},
        // Library, guide and catch-up
        {"Categories", "Κατηγορίες", "Catégories", "الفئات"},
        {"Search groups", "Αναζήτηση ομάδων", "Rechercher des groupes", "البحث في المجموعات"},
        {"Search titles", "Αναζήτηση τίτλων", "Rechercher des titres", "البحث في العناوين"},
        {"Choose a channel to preview.", "Επιλέξτε ένα κανάλι για προεπισκόπηση.", "Choisissez une chaîne à prévisualiser.", "اختر قناة لمعاينتها."},
        {"Full screen", "Πλήρης οθόνη", "Plein écran", "ملء الشاشة"},
        {"TV guide", "Οδηγός TV", "Guide TV", "دليل التلفزيون"},
        {"Full TV guide", "Πλήρης οδηγός TV", "Guide TV complet", "دليل التلفزيون الكامل"},
        {"Play catch-up", "Αναπαραγωγή από την αρχή", "Lire en replay", "تشغيل إعادة المشاهدة"},
        {"Loading episodes…", "Φόρτωση επεισοδίων…", "Chargement des épisodes…", "جارٍ تحميل الحلقات…"},
        {"No episodes yet.", "Δεν υπάρχουν ακόμη επεισόδια.", "Aucun épisode pour le moment.", "لا توجد حلقات بعد."},
        {"2 screens", "2 οθόνες", "2 écrans", "شاشتان"},
        {"4 screens", "4 οθόνες", "4 écrans", "4 شاشات"},
        {"Provider subscription: no expiration date", "Συνδρομή παρόχου: χωρίς ημερομηνία λήξης", "Abonnement du fournisseur : sans date d'expiration", "اشتراك المزوّد: بلا تاريخ انتهاء"},
        {"Expired", "Έληξε", "Expiré", "منتهٍ"},
        {"Search categories", "Αναζήτηση κατηγοριών", "Rechercher des catégories", "البحث في الفئات"},
        {"No matching categories", "Δεν βρέθηκαν κατηγορίες", "Aucune catégorie correspondante", "لا توجد فئات مطابقة"},
        {"Provider categories", "Κατηγορίες παρόχου", "Catégories du fournisseur", "فئات المزوّد"},
        {"All categories", "Όλες οι κατηγορίες", "Toutes les catégories", "جميع الفئات"},
        {"All channels / titles", "Όλα τα κανάλια / οι τίτλοι", "Toutes les chaînes / tous les titres", "جميع القنوات / العناوين"},
        {"Watch live", "Ζωντανή παρακολούθηση", "Regarder en direct", "المشاهدة المباشرة"},
        {"TV guide / Catch-up", "Οδηγός TV / Δείτε ξανά", "Guide TV / Replay", "دليل التلفزيون / إعادة المشاهدة"},
        {"Catch-up", "Δείτε ξανά", "Replay", "إعادة المشاهدة"},
        {"This provider's catch-up format is unavailable or unsupported.", "Η μορφή «Δείτε ξανά» αυτού του παρόχου δεν είναι διαθέσιμη ή δεν υποστηρίζεται.", "Le format de replay de ce fournisseur est indisponible ou non pris en charge.", "صيغة إعادة المشاهدة لدى هذا المزوّد غير متاحة أو غير مدعومة."},
        {"Loading TV guide…", "Φόρτωση οδηγού TV…", "Chargement du guide TV…", "جارٍ تحميل دليل التلفزيون…"},
        {"Guide unavailable. Check your provider or XMLTV URL in Settings.", "Ο οδηγός δεν είναι διαθέσιμος. Ελέγξτε τον πάροχο ή το URL XMLTV στις Ρυθμίσεις.", "Guide indisponible. Vérifiez votre fournisseur ou l'URL XMLTV dans les Paramètres.", "الدليل غير متاح. تحقّق من مزوّدك أو رابط XMLTV في الإعدادات."},
        {"Guide unavailable", "Ο οδηγός δεν είναι διαθέσιμος", "Guide indisponible", "الدليل غير متاح"},
        {"Check the TV guide source in Settings.", "Ελέγξτε την πηγή οδηγού TV στις Ρυθμίσεις.", "Vérifiez la source du guide TV dans les Paramètres.", "تحقّق من مصدر دليل التلفزيون في الإعدادات."},
        {"No EPG supplied", "Δεν παρέχεται EPG", "Aucun EPG fourni", "لا يتوفر دليل EPG"},
        {"Your provider has no upcoming guide listings for this channel.", "Ο πάροχός σας δεν έχει επερχόμενες εκπομπές στον οδηγό για αυτό το κανάλι.", "Votre fournisseur n'a aucun programme à venir pour cette chaîne.", "لا تتوفر لدى مزوّدك برامج قادمة في الدليل لهذه القناة."},
        {"Your provider has no guide listings for this channel.", "Ο πάροχός σας δεν έχει εκπομπές στον οδηγό για αυτό το κανάλι.", "Votre fournisseur n'a aucun programme pour cette chaîne.", "لا تتوفر لدى مزوّدك قوائم في الدليل لهذه القناة."},
        {"Your provider returned no replayable programmes for this channel.", "Ο πάροχός σας δεν επέστρεψε εκπομπές για «Δείτε ξανά» σε αυτό το κανάλι.", "Votre fournisseur n'a renvoyé aucun programme en replay pour cette chaîne.", "لم يُرجع مزوّدك أي برامج قابلة لإعادة المشاهدة لهذه القناة."},
        {"Available archive", "Διαθέσιμο αρχείο", "Archive disponible", "الأرشيف المتاح"},
        {"days", "ημέρες", "jours", "أيام"},
        {"Choose day", "Επιλογή ημέρας", "Choisir le jour", "اختيار اليوم"},
        // EpgAdapter joins the status with "   ·   ", so the split hands it on with two leading spaces.
        {"  ON NOW", "  ΤΩΡΑ", "  EN COURS", "  يُعرض الآن"},
        {"  UP NEXT", "  ΑΚΟΛΟΥΘΕΙ", "  À SUIVRE", "  التالي"},
        {"  CATCH-UP", "  ΔΕΙΤΕ ΞΑΝΑ", "  REPLAY", "  إعادة المشاهدة"},
        {"  ENDED", "  ΕΛΗΞΕ", "  TERMINÉ", "  انتهى"},
        // Player
        {"Audio and subtitles", "Ήχος και υπότιτλοι", "Audio et sous-titres", "الصوت والترجمة"},
        {"Audio track", "Κομμάτι ήχου", "Piste audio", "المسار الصوتي"},
        {"Choose subtitle track", "Επιλογή υποτίτλων", "Choisir les sous-titres", "اختيار مسار الترجمة"},
        {"Turn subtitles off", "Απενεργοποίηση υποτίτλων", "Désactiver les sous-titres", "إيقاف الترجمة"},
        {"Preferred subtitle language", "Προτιμώμενη γλώσσα υποτίτλων", "Langue de sous-titres préférée", "لغة الترجمة المفضلة"},
        {"Subtitle size", "Μέγεθος υποτίτλων", "Taille des sous-titres", "حجم الترجمة"},
        {"Small", "Μικρό", "Petite", "صغير"},
        {"Medium", "Μεσαίο", "Moyenne", "متوسط"},
        {"Large", "Μεγάλο", "Grande", "كبير"},
        {"Video size", "Μέγεθος εικόνας", "Taille de l'image", "حجم الفيديو"},
        {"Fit — keep the whole picture", "Προσαρμογή — ολόκληρη η εικόνα", "Ajuster — garder toute l'image", "ملاءمة — الاحتفاظ بالصورة كاملة"},
        {"Fill screen — crop edges", "Γέμισμα οθόνης — περικοπή άκρων", "Remplir l'écran — rogner les bords", "ملء الشاشة — قص الحواف"},
        {"Stretch — fill without cropping", "Τέντωμα — γέμισμα χωρίς περικοπή", "Étirer — remplir sans rogner", "تمديد — ملء الشاشة دون قص"},
        {"No alternate audio track available.", "Δεν υπάρχει εναλλακτικό κομμάτι ήχου.", "Aucune autre piste audio disponible.", "لا يتوفر مسار صوتي بديل."},
        {"This stream has no supported subtitle tracks.", "Αυτή η ροή δεν έχει υποστηριζόμενους υπότιτλους.", "Ce flux n'a aucune piste de sous-titres prise en charge.", "لا يحتوي هذا البث على مسارات ترجمة مدعومة."},
        {"Show menu", "Εμφάνιση μενού", "Afficher le menu", "إظهار القائمة"},
        {"Hide menu", "Απόκρυψη μενού", "Masquer le menu", "إخفاء القائمة"},
        {"Stream playback error", "Σφάλμα αναπαραγωγής ροής", "Erreur de lecture du flux", "خطأ في تشغيل البث"},
        {"Retry", "Δοκιμή ξανά", "Réessayer", "إعادة المحاولة"},
        {"Back to channels", "Πίσω στα κανάλια", "Retour aux chaînes", "العودة إلى القنوات"},
        {"Provider returned HTTP {n}. Check account, connection limit and channel availability.", "Ο πάροχος επέστρεψε HTTP {n}. Ελέγξτε τον λογαριασμό, το όριο συνδέσεων και τη διαθεσιμότητα του καναλιού.", "Le fournisseur a renvoyé HTTP {n}. Vérifiez le compte, la limite de connexions et la disponibilité de la chaîne.", "أعاد المزوّد الرمز HTTP {n}. تحقّق من الحساب وحد الاتصالات وتوفّر القناة."},
        {"The TV could not reach the stream. Check its internet connection and provider.", "Η τηλεόραση δεν μπόρεσε να συνδεθεί στη ροή. Ελέγξτε τη σύνδεσή της στο διαδίκτυο και τον πάροχο.", "Le téléviseur n'a pas pu joindre le flux. Vérifiez sa connexion Internet et le fournisseur.", "تعذّر على التلفزيون الوصول إلى البث. تحقّق من اتصاله بالإنترنت ومن المزوّد."},
        {"The stream format could not be read. Try another channel.", "Δεν ήταν δυνατή η ανάγνωση της μορφής της ροής. Δοκιμάστε άλλο κανάλι.", "Le format du flux n'a pas pu être lu. Essayez une autre chaîne.", "تعذّرت قراءة صيغة البث. جرّب قناة أخرى."},
        {"This device could not decode the stream. Try an SD or H.264 channel.", "Αυτή η συσκευή δεν μπόρεσε να αποκωδικοποιήσει τη ροή. Δοκιμάστε ένα κανάλι SD ή H.264.", "Cet appareil n'a pas pu décoder le flux. Essayez une chaîne SD ou H.264.", "تعذّر على هذا الجهاز فك ترميز البث. جرّب قناة SD أو H.264."},
        {"Playback failed. Try another channel and send us this error code.", "Η αναπαραγωγή απέτυχε. Δοκιμάστε άλλο κανάλι και στείλτε μας αυτόν τον κωδικό σφάλματος.", "La lecture a échoué. Essayez une autre chaîne et envoyez-nous ce code d'erreur.", "فشل التشغيل. جرّب قناة أخرى وأرسل إلينا رمز الخطأ هذا."},
        {"Code:", "Κωδικός:", "Code :", "الرمز:"},
        // Multiscreen
        {"Audio: screen {n}", "Ήχος: οθόνη {n}", "Audio : écran {n}", "الصوت: الشاشة {n}"},
        {"Choose a channel for each screen", "Επιλέξτε κανάλι για κάθε οθόνη", "Choisissez une chaîne pour chaque écran", "اختر قناة لكل شاشة"},
        {"Screen {n}", "Οθόνη {n}", "Écran {n}", "الشاشة {n}"},
        {"Choose channel", "Επιλογή καναλιού", "Choisir une chaîne", "اختيار قناة"},
        {"All bouquets", "Όλα τα πακέτα", "Tous les bouquets", "جميع الباقات"},
        {"Search channels", "Αναζήτηση καναλιών", "Rechercher des chaînes", "البحث عن القنوات"},
    };

    /**
     * Rejects anything that is not an absolute http or https address with a host. The check throws
     * IllegalArgumentException and returns nothing, so callers use it as a guard before they store
     * an address.
     */
    public static void validatePlaylistUrl(String address) {
        // URI.create throws IllegalArgumentException on bad syntax, so malformed text fails with
        // the same exception type as the checks below.
        URI uri=URI.create(address);
        // && binds tighter than ||, so the address fails when it is longer than 2048 characters,
        // when the scheme is neither https nor http, when there is no host, or when it carries
        // user info such as "user:pass@". A relative address has a null scheme and fails the
        // scheme test.
        if(address.length()>2048 || !"https".equals(uri.getScheme()) && !"http".equals(uri.getScheme())
                || uri.getHost()==null || uri.getUserInfo()!=null) throw new IllegalArgumentException("Invalid playlist address");
    }

    /**
     * Returns a builder rather than a player, so the caller can still configure it and must call
     * build() itself. The channel's userAgent and referrer must be non-null, because isEmpty is
     * called on both.
     */
    public static ExoPlayer.Builder createPlayer(Context context, Channel channel) {
        // Connect and read timeouts of 20 000 ms each apply to every HTTP request the player makes
        // for this channel's stream and its segments.
        DefaultHttpDataSource.Factory httpFactory=new DefaultHttpDataSource.Factory().setConnectTimeoutMs(20000).setReadTimeoutMs(20000);
        // An empty userAgent keeps the library's default user agent instead of sending an empty
        // header.
        if(!channel.userAgent.isEmpty()) httpFactory.setUserAgent(channel.userAgent);
        // Replace the default request headers with the channel's Referer
        if(!channel.referrer.isEmpty()) httpFactory.setDefaultRequestProperties(Collections.singletonMap("Referer",channel.referrer));
        // Decoder fallback lets the renderer try a lower-priority decoder when the preferred one
        // fails to initialise, which mainly matters for streams the device's hardware decoder
        // rejects.
        DefaultRenderersFactory renderers=new DefaultRenderersFactory(context).setEnableDecoderFallback(true);
        // DefaultDataSource hands http(s) URIs to the configured HTTP factory and keeps handling
        // local schemes such as file and content itself. DefaultMediaSourceFactory then picks HLS,
        // DASH or progressive handling from the media item.
        DefaultMediaSourceFactory mediaSources=new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context,httpFactory),new DefaultExtractorsFactory());
        // Seek back and seek forward both move 10 000 ms per step.
        return new ExoPlayer.Builder(context,renderers,mediaSources).setSeekBackIncrementMs(10000L).setSeekForwardIncrementMs(10000L);
    }

    /**
     * Posts to the device endpoint named by action and returns the parsed JSON reply. A non-2xx
     * status, or a body that is not a JSON object, surfaces as IOException or JSONException from
     * postJson.
     */
    public static JSONObject postDevice(DeviceActivation credentials, String action, JSONObject body) throws IOException, JSONException {
        // A null body becomes an empty object, so a request always carries a JSON body and is
        // always sent as POST.
        if(body==null) body=new JSONObject();
        // JSONObject.put changes the object in place, so a body passed in by the caller comes back
        // with identity and proof added. Any existing keys of those names are overwritten.
        body.put("identity",credentials.identityHash).put("proof",credentials.proofHash);
        // openConnection may reroute this host through the services.url property, so the address
        // here is not always the address contacted.
        return postJson("https://remote.example/api/remote/device/".concat(action),body);
    }

    /**
     * Counts the channels of one section per group name. The list must hold Channel objects, or
     * the cast in the loop fails.
     */
    public static LinkedHashMap countByCategory(String section, ArrayList list, Set favorites) {
        // LinkedHashMap keeps groups in the order their first channel appears in the list, so
        // callers can show categories in playlist order.
        LinkedHashMap counts=new LinkedHashMap<>();
        // merge stores 1 for a group seen for the first time and otherwise combines the stored
        // value with 1 through the given function. Channels outside the section add nothing, so a
        // section with no matches yields an empty map.
        for(Channel channel:(ArrayList<Channel>) list) if(matchesSection(section,channel,favorites)) counts.merge(channel.group,1,new IntSummer());
        return counts;
    }

    /**
     * Buckets guide entries by calendar day in the given zone. Only entries that pass isWithinDays
     * for archiveDays and now are kept, and the result maps a "yyyy-MM-dd" key to that day's list.
     */
    public static TreeMap groupByDate(List entries, int archiveDays, long now, TimeZone zone) {
        // The keys are fixed-width year-month-day strings, so their text order matches calendar
        // order, and the reversed comparator puts the latest day first.
        TreeMap days=new TreeMap<>(Collections.reverseOrder());
        // SimpleDateFormat is created per call because it is not thread-safe. Locale.ROOT keeps
        // the digits ASCII whatever the device locale is.
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd",Locale.ROOT);
        format.setTimeZone(zone);
        for(EpgEntry entry:(List<EpgEntry>) entries) {
            // startTime is in seconds; the day is taken in the given zone, not the device zone.
            if(entry.isWithinDays(archiveDays,now)) ((List) days.computeIfAbsent(format.format(new Date(entry.startTime*1000L)),new ListCreator())).add(entry);
        }
        // Each day's list is sorted on the long key that LongValueExtractor(0) yields, after all
        // entries have been added, so insertion order does not matter.
        for(List day:(Collection<List>) days.values()) day.sort(Comparator.comparingLong(new LongValueExtractor(0)));
        return days;
    }

    /**
     * Builds the English text shown on a playback failure, always ending with a second line "Code:
     * " plus the library's error code name. Both lines match translation rows, so translate
     * handles them line by line. For example, a 403 response gives "Provider returned HTTP 403.
     * Check account, connection limit and channel availability." and then "Code: …". translate
     * renders the first line through its {n} row and the second through its "Code:" prefix rule.
     */
    public static String errorMessage(PlaybackException error) {
        // An InvalidResponseCodeException anywhere in the cause chain takes precedence over the code mapping below.
        for(Throwable cause=error;cause!=null;cause=cause.getCause()) {
            if(cause instanceof InvalidResponseCodeException) return "Provider returned HTTP "+((InvalidResponseCodeException) cause).responseCode
                    +". Check account, connection limit and channel availability.\nCode: "+error.getErrorCodeName();
        }
        // Here the failure was not an HTTP status error, so it is grouped by errorCode into
        // network, container-parsing and decoder problems. Any other code gets the generic
        // message.
        int code=error.errorCode;
        String message;
        if(code==PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED || code==PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT) message="The TV could not reach the stream. Check its internet connection and provider.";
        else if(code==PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED || code==PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED) message="The stream format could not be read. Try another channel.";
        else if(code==PlaybackException.ERROR_CODE_DECODER_INIT_FAILED || code==PlaybackException.ERROR_CODE_DECODING_FAILED
                || code==PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES || code==PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED) message="This device could not decode the stream. Try an SD or H.264 channel.";
        else message="Playback failed. Try another channel and send us this error code.";
        // The error code name is appended in every branch, so support can identify the exact
        // failure even when the generic message was chosen.
        return message+"\nCode: "+error.getErrorCodeName();
    }

    /**
     * Encodes a value for use in a URL query, using form encoding, in which a space becomes "+"
     * and reserved characters become %XX bytes of UTF-8.
     */
    public static String urlEncode(String value) {
        try {
            // The charset-name overload declares UnsupportedEncodingException. It is rethrown
            // unchecked so callers need no try block, because UTF-8 is always available on the
            // platform.
            return URLEncoder.encode(value,"UTF-8");
        } catch(Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Maps a language code to its column in translations. A null or unknown code gives 0, so the
     * app falls back to English instead of failing.
     */
    public static int languageIndex(String language) {
        for(int i=0;i<languageCodes.length;i++) if(languageCodes[i].equals(language)) return i;
        return 0;
    }

    /**
     * Sends body as a JSON POST, or does a plain GET when body is null, and parses the reply as
     * one JSON object. A reply that is a JSON array or a bare value throws JSONException.
     */
    public static JSONObject postJson(String address, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection=openConnection(address);
        try {
            // HttpURLConnection defaults to GET, so skipping this block for a null body is what
            // makes the request a GET.
            if(body!=null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type","application/json");
                try(OutputStream output=connection.getOutputStream()) {
                    output.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Replies are capped at 16 777 216 bytes (16 MiB), and progress is ignored here. A
            // non-2xx status makes readBody throw IOException before any parsing.
            return new JSONObject(readBody(connection,16777216,new NoOpLongConsumer()));
        } finally {
            // disconnect runs on success and on any exception, so each call releases its
            // connection.
            connection.disconnect();
        }
    }

    /**
     * Decides whether a channel belongs to a section by its English name. Channel type strings are
     * compared exactly, so the case must match.
     */
    public static boolean matchesSection(String section, Channel channel, Set favorites) {
        if(section.equals("Live TV")) return channel.type.equals("live");
        if(section.equals("Movies")) return channel.type.equals("movie");
        // Series includes single episodes as well as series entries, so both appear under the
        // Series section.
        if(section.equals("Series")) return channel.type.equals("series") || channel.type.equals("episode");
        if(section.equals("Favorites")) return favorites.contains(channel.id);
        // Any other section name, such as "Home", matches every channel.
        return true;
    }

    /**
     * Premium requires all three conditions: activated, a status of exactly "active", and a plan
     * of "annual" or "lifetime". A trial plan, or an active plan with an expired status, returns
     * false.
     */
    public static boolean isPremiumActive(boolean activated, String status, String plan) {
        return activated && "active".equals(status) && ("annual".equals(plan) || "lifetime".equals(plan));
    }

    /**
     * Opens, but does not connect, an HTTP connection with the app's timeouts and User-Agent. The
     * request is sent later, when the caller writes a body or reads the response code.
     */
    public static HttpURLConnection openConnection(String address) throws IOException {
        URL url=new URL(address);
        // The services.url setting sends requests for the app's own .example service hosts to
        // that base address instead, keeping path and query.
        String services=System.getProperty("services.url");
        // url.getFile() is the path plus query. A request whose host ends in ".example", with
        // services set to base B, therefore goes to B followed by the original path and query. The
        // original host is dropped.
        if(services!=null && url.getHost().endsWith(".example")) url=new URL(services+url.getFile());
        // The protocol is checked after the rewrite, so a services base with another scheme is
        // rejected as well.
        if(!url.getProtocol().equals("https") && !url.getProtocol().equals("http")) throw new IOException("Use an HTTP or HTTPS URL");
        HttpURLConnection connection=(HttpURLConnection) url.openConnection();
        // 15 000 ms to connect and 20 000 ms between reads. Both apply to the whole request made
        // on this connection.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        connection.setRequestProperty("User-Agent","StreamApp/0.1");
        return connection;
    }

    /**
     * Walks the view tree from view and gives every ImageButton a highlighted background when
     * focused or pressed. The same activeTracker is passed to each button's focus listener.
     */
    public static void applyFocusStyle(View view, BiConsumer activeTracker) {
        // An ImageButton is not a ViewGroup, so at most one of the two branches below runs for any
        // view.
        if(view instanceof ImageButton) {
            GradientDrawable focused=new GradientDrawable();
            focused.setColor(Color.argb(190,67,51,22));
            // Sizes are given in dp and converted to pixels. At density 2.0 the corner radius is
            // 16 px and the stroke below is 6 px.
            focused.setCornerRadius(Math.round(8*view.getResources().getDisplayMetrics().density));
            focused.setStroke(Math.round(3*view.getResources().getDisplayMetrics().density),Color.rgb(255,218,128));
            GradientDrawable idle=new GradientDrawable();
            idle.setColor(Color.TRANSPARENT);
            // StateListDrawable uses the first state set that matches the view's state. The empty
            // set must stay last as the catch-all, or it would hide the focused and pressed
            // entries.
            StateListDrawable states=new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_focused},focused);
            states.addState(new int[]{android.R.attr.state_pressed},focused);
            // A transparent idle drawable means unfocused buttons show no background at all.
            states.addState(new int[0],idle);
            view.setBackground(states);
            view.setOnFocusChangeListener(new FocusColorListener(1,activeTracker));
        }
        // Groups are entered recursively, so buttons at any depth below view are styled, including
        // nested layouts.
        if(view instanceof ViewGroup) {
            ViewGroup group=(ViewGroup) view;
            // With clipping off, a child's stroke or elevation shadow can draw outside the child's
            // bounds and the group's padding without being cut off.
            group.setClipChildren(false);
            group.setClipToPadding(false);
            for(int i=0;i<group.getChildCount();i++) applyFocusStyle(group.getChildAt(i),activeTracker);
        }
    }

    /**
     * Sends the request if needed, checks the status, and reads the whole body as UTF-8. It throws
     * once more than limit bytes have arrived, and reports the running byte total to progress
     * after each chunk.
     */
    public static String readBody(HttpURLConnection connection, int limit, LongConsumer progress) throws IOException {
        // getResponseCode sends the request and waits for the status line, so the size and
        // progress logic only runs for 2xx replies. Any other status throws IOException with the
        // code in the message.
        int responseCode=connection.getResponseCode();
        if(responseCode<200 || responseCode>=300) throw new IOException("Service returned "+responseCode);
        try(InputStream input=connection.getInputStream(); ByteArrayOutputStream output=new ByteArrayOutputStream()) {
            byte[] buffer=new byte[8192];
            // total counts raw bytes, not characters, so limit is a byte limit.
            int total=0;
            int read;
            while((read=input.read(buffer))!=-1) {
                total+=read;
                // The check comes before the write, so the buffer never holds more than limit
                // bytes. With limit 16 777 216 and 8 192-byte reads, the read that pushes total to
                // 16 781 312 throws instead of being stored.
                if(total>limit) throw new IOException("Response too large");
                output.write(buffer,0,read);
                // progress receives the cumulative count, for example 8 192, then 16 384, and so
                // on, not the size of each chunk.
                progress.accept(total);
            }
            // Decoding happens once at the end, so a multi-byte UTF-8 character split across two
            // reads is still decoded correctly.
            return output.toString("UTF-8");
        }
    }

    /**
     * Raises a focused view by 14 dp, which is 21 px at density 1.5, and drops it back to 0 when
     * focus leaves.
     */
    public static void setElevated(View view, boolean focused) {
        view.setElevation(focused?Math.round(14*view.getResources().getDisplayMetrics().density):0f);
        // The ambient and spot shadow colour setters only exist from API 28. Older devices keep
        // the default shadow colour, and the elevation change above still applies.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            view.setOutlineAmbientShadowColor(Color.rgb(231,187,88));
            view.setOutlineSpotShadowColor(Color.rgb(231,187,88));
        }
    }

    /**
     * Builds a stored playlist object from a remote message, copying only the fields checked here.
     * Any other fields in source are dropped. A missing field throws JSONException from getString,
     * and a value that fails a check throws IllegalArgumentException.
     */
    public static JSONObject parsePlaylistMessage(JSONObject message) throws JSONException {
        String id=message.getString("id");
        // The id must be exactly 32 lowercase hex characters. Uppercase letters or any other
        // length are rejected.
        if(!id.matches("[a-f0-9]{32}")) throw new IllegalArgumentException("Invalid playlist message");
        JSONObject source=message.getJSONObject("source");
        JSONObject playlist=new JSONObject();
        String type=source.getString("type");
        String name=source.getString("playlist_name");
        // Read as (type is neither "xtream" nor "m3u") or (name is blank) or (name is over 100
        // characters). Any one of these rejects the message.
        if(!type.equals("xtream") && !type.equals("m3u") || name.trim().isEmpty() || name.length()>100) throw new IllegalArgumentException("Invalid playlist");
        playlist.put("type",type).put("playlist_name",name).put("playlist_id","remote-".concat(id));
        // m3u playlists carry their address under "url" and xtream playlists under "server". The
        // same key is used when copying, so the stored object keeps the sender's layout.
        String addressKey=type.equals("m3u")?"url":"server";
        String address=source.getString(addressKey);
        // validatePlaylistUrl throws on a bad address, so nothing is returned for a message whose
        // address fails the check.
        validatePlaylistUrl(address);
        playlist.put(addressKey,address);
        if(type.equals("xtream")) {
            for(String key:new String[]{"username","password"}) {
                String value=source.getString(key);
                // Each credential must be between 1 and 512 characters. An empty password is
                // rejected like a missing one.
                if(value.isEmpty() || value.length()>512) throw new IllegalArgumentException("Invalid credentials");
                playlist.put(key,value);
            }
        }
        // optString gives an empty string when epg_url is absent, so the guide address is
        // optional. It is only read for m3u playlists, and is validated like the playlist address
        // when present.
        if(type.equals("m3u") && !source.optString("epg_url").isEmpty()) {
            String epgUrl=source.getString("epg_url");
            validatePlaylistUrl(epgUrl);
            playlist.put("epg_url",epgUrl);
        }
        // The returned object always has type, playlist_name, playlist_id and the address key. The
        // username and password, or the epg_url, are added only for the matching type.
        return playlist;
    }

    /**
     * Translates English UI text into the language's column. It tries these in order: an exact row
     * match, a row with a {n} placeholder, a known prefix, a " · " split and a line split. Text
     * that matches none of them comes back unchanged in English.
     */
    public static String translate(String language, String english) {
        // English, or any unknown language code, short-circuits here, so those callers pay no
        // lookup cost.
        if(english==null || languageIndex(language)==0) return english;
        int index=languageIndex(language);
        // Exact matches win, so a row such as "Device: Waiting for first connection" is used
        // before the general "Device: {n}" pattern could match it.
        for(String[] row:translations) if(english.equals(row[0])) return row[index];
        // Rows with a {n} placeholder match a number, or any text for "Device:" rows.
        for(String[] row:translations) {
            if(!row[0].contains("{n}")) continue;
            // The limit of -1 keeps a trailing empty piece. "Playlist {n}" therefore splits into
            // "Playlist " and "", so parts[1] exists even when {n} ends the row.
            String[] parts=row[0].split(Pattern.quote("{n}"),-1);
            // Device rows capture any text, such as a code with letters, while every other row
            // only captures digits. "Preparing 250 items…" matches the "Preparing {n} items…" row
            // and becomes "Προετοιμασία 250 στοιχείων…" in Greek.
            String capture=row[0].startsWith("Device:")?"(.+)":"([0-9]+)";
            // Both fixed pieces are quoted, so characters such as "." or "(" in a row are matched
            // literally. The anchors require the whole string to match.
            Matcher matcher=Pattern.compile("^"+Pattern.quote(parts[0])+capture+Pattern.quote(parts[1])+"$").matcher(english);
            if(matcher.matches()) return row[index].replace("{n}",matcher.group(1));
        }
        // These prefixes label a variable tail, such as an expiry date or an error code name. The
        // label and the tail are translated separately and joined with one space.
        for(String prefix:new String[]{"Expires","Code:","Switch playlist","Loading channels","Preparing","M3U fallback"}) {
            // The tail is passed back through translate, so it can be a row, a pattern or plain
            // text that stays as it is. Each recursive call gets a shorter string, so the
            // recursion ends.
            if(english.startsWith(prefix+" ")) return translate(language,prefix)+" "+translate(language,english.substring(prefix.length()+1));
        }
        // Only the first " · " is used, and the right-hand side is handled recursively, so "A · B
        // · C" is split into A and "B · C" and then again. middle>0 means a string that starts
        // with the separator is not split here.
        int middle=english.indexOf(" · ");
        // The right-hand part starts 3 characters after middle, which skips the separator itself.
        if(middle>0) return translate(language,english.substring(0,middle))+" · "+translate(language,english.substring(middle+3));
        // Multi-line text is translated line by line.
        if(english.contains("\n")) {
            // The limit of -1 keeps empty lines, including a trailing one, so the joined result
            // has the same line breaks as the input.
            String[] lines=english.split("\n",-1);
            for(int i=0;i<lines.length;i++) lines[i]=translate(language,lines[i]);
            return String.join("\n", lines);
        }
        // Text that no rule recognises is shown in English rather than dropped.
        return english;
    }

    /**
     * Parses an XMLTV document in one streaming pass and collects entries through GuideXmlHandler,
     * which is given channelId, now and the list it fills. The entries are sorted before they are
     * returned. Parser configuration and XML syntax errors propagate to the caller.
     */
    public static ArrayList parseXmltvGuide(LimitedInputStream stream, String channelId, long now) throws IOException, ParserConfigurationException, SAXException {
        ArrayList entries=new ArrayList<>();
        SAXParserFactory factory=SAXParserFactory.newInstance();
        // Without namespace awareness, element and attribute names reach the handler as qualified
        // names written in the file.
        factory.setNamespaceAware(false);
        // Both external entity features are turned off, and the resolver below is replaced as
        // well. As a result the parser does not fetch files or URLs that the guide document
        // references.
        factory.setFeature("http://xml.org/sax/features/external-general-entities",false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
        XMLReader reader=factory.newSAXParser().getXMLReader();
        // EmptyEntityResolver is installed as well. Any entity the parser still asks to resolve
        // goes through it instead of the default lookup.
        reader.setEntityResolver(new EmptyEntityResolver());
        reader.setContentHandler(new GuideXmlHandler(now,channelId,entries));
        reader.parse(new InputSource(stream));
        // Sorting happens after parsing, on the long key that LongValueExtractor(1) yields, so the
        // order of programmes in the file does not matter.
        entries.sort(Comparator.comparingLong(new LongValueExtractor(1)));
        return entries;
    }

    /**
     * Converts an XMLTV time, 14 digits with seconds or 12 without, optionally followed by a zone
     * offset, into Unix seconds. The result is 0 on any failure, so 0 must be read as "no time".
     */
    public static long parseXmltvTime(String value) {
        try {
            String[] parts=value.trim().split("\\s+");
            String stamp=parts[0];
            String pattern;
            // The stamp's length alone picks the pattern. Any other length, including the empty
            // string from blank input, gets an empty pattern and so the 0 result below.
            if(stamp.length()==14) pattern="yyyyMMddHHmmss";
            else if(stamp.length()==12) pattern="yyyyMMddHHmm";
            else pattern="";
            // Returning early avoids building a "Z"-only format that would fail anyway.
            if(pattern.isEmpty()) return 0L;
            DateFormat format=new SimpleDateFormat(pattern.concat(" Z"),Locale.ROOT);
            // Non-lenient parsing rejects out-of-range fields, such as month 13 or minute 61,
            // instead of rolling them into the next unit. Such input ends in the catch block with
            // 0.
            format.setLenient(false);
            // A missing zone offset is read as UTC
            return format.parse(stamp+" "+(parts.length>1?parts[1]:"+0000")).getTime()/1000L;
        } catch(Exception e) {
            // Any exception returns 0, including a null value, a bad offset or non-digit
            // characters. Tokens after the offset are ignored rather than rejected. The same 14
            // digits with "+0200" give a result 7 200 seconds smaller than with "+0000".
            return 0L;
        }
    }
}
