/*
 * Runs electrician certification through its screens. The identity step takes a name, an ID number
 * and two card photos; the certificate step picks types in a child screen, adds a photo and a
 * note, submits, and ends in a confirmation dialog. certify and addCertificates chain these
 * screens through next and deliverResult, each result going to the screen that opened it. The
 * tests then read users and cert_auths from the store and the complete or failed page. The last
 * test holds the store's lock from another thread, showing that the submit tap returns at once and
 * that a refused upload sends nothing.
 */
package com.sollerio.PileSmartMi.activity.mine.electricianauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ElectricianAuthTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts laid-out children rather than adapter items, and accepts at least rows, because only
     * laid-out children can be clicked through getChildAt.
     */
    private static void waitRows(final RecyclerView rv, final int rows) throws Exception {
        waitFor(rows + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return rv.getChildCount() >= rows;
            }
        });
    }

    /** The certification as OrderDetailActivity opens it (grab refused with status 2), up to the audit dialog. */
    private static void certify(String idNumber) throws Exception {
        putImage("card.jpg");
        final ElectricianAuthActivity auth = Robolectric.buildActivity(ElectricianAuthActivity.class).setup().get();
        type(auth, R.id.name_edit, "王运维");
        type(auth, R.id.id_number_edit, idNumber);
        auth.findViewById(R.id.next_step_btn).performClick();
        // With no card photos yet, the next step must be refused.
        waitForToast("请上传身份证正反面照片");
        auth.findViewById(R.id.card_front_iv).performClick();
        // Both card sides are picked from the gallery, where putImage placed card.jpg.
        waitForGallery();
        auth.findViewById(R.id.card_back_iv).performClick();
        waitForGallery();
        auth.findViewById(R.id.next_step_btn).performClick();
        // Waits until the auth screen has started the certificate step; peeking leaves the intent
        // for next in addCertificates.
        waitFor("certificate step", new Callable<Boolean>() {
            public Boolean call() {
                android.content.Intent started = shadowOf(auth).peekNextStartedActivity();
                return started != null && started.getComponent().getClassName().endsWith("RelevantCertificatesActivity");
            }
        });
        // Rows 0 and 1 give the joined type label on the certificate screen, and the auth screen
        // finishes once it receives that screen's result.
        assertEquals("低压电工作业证、 高压电工作业证", text(addCertificates(auth, 0, 1), R.id.certificate_type_txt));
        assertTrue(auth.isFinishing());
    }

    /** The certificate step opened from the caller: ticks the rows of the types, a photo, a note; submits. */
    private static Activity addCertificates(Activity caller, int... rows) throws Exception {
        RelevantCertificatesActivity certs = next(caller);
        certs.findViewById(R.id.certificate_type_llt).performClick();
        ElectricianCertificateSelectActivity select = next(certs);
        RecyclerView types = select.findViewById(R.id.certificate_rcview);
        // The type list must show 5 rows; rows are clicked by child position, so they must be laid
        // out.
        waitRows(types, 5);
        for (int row : rows) {
            types.getChildAt(row).performClick();
        }
        // base_right confirms the ticked types, and deliverResult hands them to the certificate
        // screen.
        select.findViewById(R.id.base_right).performClick();
        deliverResult(certs, select);

        RecyclerView photos = certs.findViewById(R.id.certificate_rcview);
        // The photo grid's rows are awaited before its first image view is tapped to pick from the
        // gallery.
        waitRows(photos, 2);
        photos.findViewById(R.id.pick_image_quick_adapter_image).performClick();
        waitForGallery();
        ((TextView) certs.findViewById(R.id.summary_edit_text_et)).setText("持证五年");
        certs.findViewById(R.id.submit_btn).performClick();
        waitFor("audit dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv) != null;
            }
        });
        // Confirming the dialog lets the certificate screen return its result, which deliverResult
        // passes to caller.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        deliverResult(caller, certs);
        return certs;
    }

    @Test
    public void certificationPassesAndTheCompletePageShowsIt() throws Exception {
        login("13800000001", "123456");
        // An 18-character number ending in lowercase x passes the audit; the complete page later
        // masks it as "1", 16 asterisks and an uppercase "X", and masks the name's first
        // character.
        certify("11010519900307001x");
        JsonObject user = server.store.find("users", "id", "1");
        assertEquals("1", user.get("is_cert").getAsString());
        JsonObject sent = server.store.find("cert_auths", "user_id", "1");
        // "1,2" comes from type rows 0 and 1, the single image from the one certificate photo, and
        // card_front is a server file URL.
        assertEquals("1,2", sent.get("type_id").getAsString());
        assertEquals("持证五年", sent.get("desc").getAsString());
        assertEquals(1, sent.getAsJsonArray("image_list").size());
        assertTrue(sent.get("card_front").getAsString().contains("/files/"));

        final Activity done = Robolectric.buildActivity(ElectricianAuthCompleteActivity.class).setup().get();
        waitFor("name and certificates", new Callable<Boolean>() { // two requests, answered in either order
            public Boolean call() {
                return ((android.view.ViewGroup) done.findViewById(R.id.electrician_certificate_llt)).getChildCount() == 2
                        && text(done, R.id.name_txt).length() > 0;
            }
        });
        assertEquals("*运维", text(done, R.id.name_txt));
        assertEquals("1****************X", text(done, R.id.id_card_txt));
    }

    @Test
    public void aCertifiedUserAddsACertificateAndStaysCertified() throws Exception {
        // User 2 is already certified with two certificates; adding row 2 appends type 3, making
        // "1,2,3", while auth_status stays "pass" and the name and idcard from the existing record
        // are kept.
        login("13800000002", "123456");
        putImage("cert.jpg");
        final Activity done = Robolectric.buildActivity(ElectricianAuthCompleteActivity.class).setup().get();
        waitFor("certificates", new Callable<Boolean>() {
            public Boolean call() {
                return ((android.view.ViewGroup) done.findViewById(R.id.electrician_certificate_llt)).getChildCount() == 2;
            }
        });
        done.findViewById(R.id.add_certificate_btn).performClick();
        addCertificates(done, 2);
        assertEquals(3, ((android.view.ViewGroup) done.findViewById(R.id.electrician_certificate_llt)).getChildCount());
        JsonObject user = server.store.find("users", "id", "2");
        assertEquals("pass", user.get("auth_status").getAsString());
        JsonObject auth = server.store.find("cert_auths", "user_id", "2");
        assertEquals("李电工", auth.get("name").getAsString());
        assertEquals("11010519800101123X", auth.get("idcard").getAsString());
        assertEquals("1,2,3", auth.get("type_id").getAsString());
    }

    @Test
    public void aBadIdNumberFailsTheAuditAndTheFailedPageShowsWhy() throws Exception {
        login("13800000001", "123456");
        // A 10-digit number goes through the same flow but fails the audit: is_cert stays "0" and
        // the failed page gives the length as the reason.
        certify("1101051990");
        assertEquals("0", server.store.find("users", "id", "1").get("is_cert").getAsString());
        final Activity failed = Robolectric.buildActivity(ElectricianAuditFailedActivity.class).setup().get();
        waitFor("reason", new Callable<Boolean>() {
            public Boolean call() {
                return text(failed, R.id.reason_txt).startsWith("身份证号应为18位");
            }
        });
        // Retrying starts ElectricianAuthActivity and finishes the failed page.
        failed.findViewById(R.id.next_step_btn).performClick();
        assertTrue(next(failed) instanceof ElectricianAuthActivity);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void theTapDoesNotWaitForTheUploadAndAFailedUploadIsNotSubmitted() throws Exception {
        login("13800000002", "123456");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        new File(pictures, "empty.jpg").createNewFile(); // an empty photo, which the server refuses
        // The certificate screen is started directly with one type, id "3", in the "certificates"
        // extra, which skips the type-select step.
        Certificate type = new Certificate();
        type.id = "3";
        ArrayList<Certificate> types = new ArrayList<>();
        types.add(type);
        RelevantCertificatesActivity certs = Robolectric.buildActivity(RelevantCertificatesActivity.class,
                new Intent().putExtra("certificates", types)).setup().get();
        RecyclerView photos = certs.findViewById(R.id.certificate_rcview);
        waitRows(photos, 2);
        photos.findViewById(R.id.pick_image_quick_adapter_image).performClick();
        waitForGallery();
        // The latch holds the main thread until the other thread owns the store's monitor, so the
        // submit below meets a store locked for two seconds.
        final CountDownLatch busy = new CountDownLatch(1);
        new Thread(new Runnable() { // the server is busy for two seconds, as over a slow upload
            public void run() {
                synchronized (server.store) {
                    busy.countDown();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }).start();
        busy.await();
        long start = System.currentTimeMillis();
        certs.findViewById(R.id.submit_btn).performClick();
        // The click must return in under a second while the store is locked, so the upload cannot
        // run on the tapping thread.
        assertTrue(System.currentTimeMillis() - start < 1000);
        waitForToast("图片上传失败");
        // After the failed upload the dialog is not showing and user 2's cert_auths still holds
        // "1,2", so nothing was submitted.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1,2", server.store.find("cert_auths", "user_id", "2").get("type_id").getAsString());
    }
}
