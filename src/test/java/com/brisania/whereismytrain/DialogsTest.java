/*
 * Checks the app's dialogs under Robolectric, opening them through buttons on an app from
 * AppTestSupport.startApp or by building them directly from AlertDialogFactory and FareCalculator
 * with the application context. The alert tests take their expected rows from
 * stubs/service-status.tsv, or from XML the test writes into the file
 * WhereIsMyTrainApp.getAlertsFile names, with timestamps made by writeAlerts. A dialog opened
 * through a button is expected to be recorded in activeDialog, and dismissing it is expected to
 * clear that field. Small helpers read a view's text, read a file without throwing, and turn
 * number pickers so that their listeners fire.
 */
package com.brisania.whereismytrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The service alerts, the fare calculator, and the help, credits and feedback dialogs, with their rules. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Expects the alerts dialog to list every non-comment row of the stub table, with troubled
     * lines first and GOOD SERVICE lines last. Each row must have a route image and its text
     * collapsed.
     */
    @Test
    public void alertsButtonListsDownloadedServiceStatus() throws Exception {
        AppTestSupport.startServer();
        SubwayMapView app = AppTestSupport.startApp();
        File file = WhereIsMyTrainApp.getAlertsFile(app);
        // Waits for the closing tag rather than for the file to exist, so a partly written
        // download is never compared. While the file cannot be read, read yields an empty string
        // and the wait continues.
        AppTestSupport.await(() -> read(file).contains("</service>"));
        List<String[]> lines = new ArrayList<>(), good = new ArrayList<>();
        for (String row : Files.readAllLines(Paths.get("stubs/service-status.tsv"))) {
            if (row.isBlank() || row.startsWith("#")) continue;
            // The limit of 3 keeps any tabs inside the third column, the alert text, in one piece.
            // GOOD SERVICE rows may lack that column, and it is never read for them.
            String[] cols = row.split("\t", 3);
            (cols[1].equals("GOOD SERVICE") ? good : lines).add(cols);
        }
        // Putting the good lines after the rest gives the order the dialog must show, with each
        // group still in file order.
        lines.addAll(good);

        app.findViewById(R.id.alerts_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(dialog, app.activeDialog);
        assertTrue(dialog.isShowing());
        ViewGroup parent = dialog.findViewById(R.id.alerts_parent);
        // The dialog must have exactly one child row per expected line, so a missing or extra row
        // fails here before the per-row checks.
        assertEquals(lines.size(), parent.getChildCount());
        for (int i = 0; i < lines.size(); i++) {
            String[] line = lines.get(i);
            View row = parent.getChildAt(i);
            assertEquals(line[1], text(row, R.id.alert_status));
            assertNotNull(((ImageView) row.findViewById(R.id.alert_routes)).getDrawable());
            // Each bracketed token such as [A] is expected to show as U+FFFC, the object
            // replacement character, so 'Slow [A] trains' reads 'Slow', U+FFFC, 'trains'. Good
            // lines carry no text at all.
            String expected = line[1].equals("GOOD SERVICE") ? "" : line[2].replaceAll("\\[\\w+\\]", "\uFFFC");
            assertEquals(expected, text(row, R.id.alert_text));
            // Every row's text starts hidden; the next test shows that a tap expands it.
            assertEquals(View.GONE, row.findViewById(R.id.alert_text).getVisibility());
        }

        dialog.findViewById(R.id.alerts_dismiss).performClick();
        // This is awaited rather than asserted at once, so the field may be cleared after the
        // click returns.
        AppTestSupport.await(() -> app.activeDialog == null);
        assertFalse(dialog.isShowing());
    }

    /**
     * Walks through the cases where no dialog is built, then checks the row order and that at most
     * one row is expanded at a time.
     */
    @Test
    public void staleOrMissingAlertsGiveNoDialogAndBadLinesComeFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TransitData data = new TransitData(context, false, null);
        File file = WhereIsMyTrainApp.getAlertsFile(context);
        // With no alerts file written yet, no dialog is built.
        assertNull(AlertDialogFactory.buildAlertDialog(context, context.getResources(), data));
        String lines = "<subway><line><name>123</name><status>GOOD SERVICE</status></line>"
                + "<line><name>ACE</name><status>DELAYS</status><text>Slow [A] trains</text></line>"
                + "<line><name>L</name><status>PLANNED WORK</status><text>No [L] trains</text></line></subway>";
        Files.writeString(file.toPath(), "<service>" + lines + "</service>");
        // A file that has lines but no timestamp also gives no dialog.
        assertNull(AlertDialogFactory.buildAlertDialog(context, context.getResources(), data));
        writeAlerts(file, 52, lines);
        // A timestamp 52 hours old is refused and the file is deleted, while one 48 hours old,
        // written next, is accepted. The test pins only these two ages, not the exact cut-off.
        assertNull(AlertDialogFactory.buildAlertDialog(context, context.getResources(), data));
        assertFalse(file.exists());

        writeAlerts(file, 48, lines);
        Dialog dialog = AlertDialogFactory.buildAlertDialog(context, context.getResources(), data);
        ViewGroup parent = dialog.findViewById(R.id.alerts_parent);
        // There are three rows: DELAYS and PLANNED WORK keep their file order, and GOOD SERVICE
        // moves from first to last.
        assertEquals(3, parent.getChildCount());
        View delays = parent.getChildAt(0), work = parent.getChildAt(1);
        assertEquals("DELAYS", text(delays, R.id.alert_status));
        assertEquals("PLANNED WORK", text(work, R.id.alert_status));
        assertEquals("GOOD SERVICE", text(parent.getChildAt(2), R.id.alert_status));
        // Tapping a row shows its text, and tapping another row hides the first one again.
        delays.performClick();
        assertEquals(View.VISIBLE, delays.findViewById(R.id.alert_text).getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.alert_text).getVisibility());
        work.performClick();
        assertEquals(View.GONE, delays.findViewById(R.id.alert_text).getVisibility());
        assertEquals(View.VISIBLE, work.findViewById(R.id.alert_text).getVisibility());
    }

    @Test
    public void fareButtonOpensCalculator() {
        SubwayMapView app = AppTestSupport.startApp();
        app.findViewById(R.id.fare_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(dialog, app.activeDialog);
        assertTrue(dialog.isShowing());
        TextView result = dialog.findViewById(R.id.fare_calc_results);
        // With the pickers untouched, the calculator already shows 9 rides and the new-card note.
        assertEquals("That gets you 9 rides with $0.00 left (add $1 for new card)", result.getText().toString());
        dialog.findViewById(R.id.fare_calc_dismiss).performClick();
        AppTestSupport.await(() -> app.activeDialog == null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fareBonusRidesAndRemainder() {
        // The dialog is built directly with the application context, without starting the app.
        Dialog dialog = new FareCalculator().createDialog(RuntimeEnvironment.getApplication());
        TextView result = dialog.findViewById(R.id.fare_calc_results);
        // Per the comments below, the add-cents picker takes a step index rather than cents: with
        // 5 dollars, 9 gives $5.45 and 10 gives $5.50. The current-cents value 89, by contrast,
        // means 89 cents.
        pick(dialog, R.id.add_dollars_picker, 5);
        pick(dialog, R.id.add_cents_picker, 9);          // $5.45: no bonus below $5.50
        // Since 5.45 − 2.70 = 2.75, a ride costs 2.75 here: one ride fits with 2.70 left over. The
        // new-card note stays while no current balance is set.
        assertEquals("That gets you 1 rides with $2.70 left (add $1 for new card)", result.getText().toString());
        pick(dialog, R.id.current_dollars_picker, 4);
        pick(dialog, R.id.current_cents_picker, 89);     // $4.89 + $5.45
        // 4.89 + 5.45 = 10.34, and 10.34 − 3 × 2.75 = 2.09. Once a current balance is set, the
        // new-card note is gone.
        assertEquals("That gets you 3 rides with $2.09 left", result.getText().toString());
        pick(dialog, R.id.add_cents_picker, 10);         // $4.89 + $5.50 * 1.111
        // 5.50 × 1.111 = 6.1105, and adding 4.89 gives 11.0005. That is four rides of 2.75 with
        // 0.0005 left, shown as $0.00.
        assertEquals("That gets you 4 rides with $0.00 left", result.getText().toString());
    }

    @Test
    public void helpCreditsAndFeedbackDialogs() {
        SubwayMapView app = AppTestSupport.startApp();
        app.findViewById(R.id.help_button).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.help_dismiss).performClick();
        assertFalse(help.isShowing());

        app.findViewById(R.id.credits_button).performClick();
        Dialog credits = ShadowDialog.getLatestDialog();
        assertTrue(credits.isShowing());
        View body = credits.findViewById(R.id.credits_body), ad = app.findViewById(R.id.ad_view);
        // Ten taps on the credits body leave the ad visible and the eleventh hides it, so the
        // switch depends on the tap count.
        for (int i = 0; i < 10; i++) body.performClick();
        assertEquals(View.VISIBLE, ad.getVisibility());
        body.performClick();
        assertEquals(View.GONE, ad.getVisibility());
        credits.findViewById(R.id.credits_dismiss).performClick();
        assertFalse(credits.isShowing());

        app.findViewById(R.id.feedback_button).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        TextView link = feedback.findViewById(R.id.feedback_weblink);
        // A LinkMovementMethod is what makes links inside a TextView respond to taps.
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        feedback.findViewById(R.id.feedback_dismiss).performClick();
        assertFalse(feedback.isShowing());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Any read failure, including a file not yet created, gives an empty string so that await can
     * keep polling.
     */
    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (Exception e) {
            return "";
        }
    }

    private static void writeAlerts(File file, int hoursOld, String lines) throws Exception {
        // The L suffix makes the product a long; for example, 48 hours gives 172,800,000 ms before
        // now.
        Date time = new Date(System.currentTimeMillis() - hoursOld * 3600000L);
        // The pattern puts the month first and uses a 12-hour clock with an AM/PM marker. It is
        // formatted in the default locale and time zone.
        String stamp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").format(time);
        Files.writeString(file.toPath(), "<service><timestamp>" + stamp + "</timestamp>" + lines + "</service>");
    }

    /** Turns a picker of the dialog to the value, as the user does: its change listener is told. */
    private static void pick(Dialog dialog, int id, int value) {
        NumberPicker picker = dialog.findViewById(id);
        // The old value is read before setValue so the listener gets the real before-and-after
        // pair. The listener is then called through the shadow, so the dialog recomputes its
        // result as it would after a user's turn.
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }
}
