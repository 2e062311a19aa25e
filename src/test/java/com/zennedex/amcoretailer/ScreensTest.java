package com.zennedex.amcoretailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private AddRetailer emptyForm() {
        AddRetailer.sJSONData = "";
        return Robolectric.buildActivity(AddRetailer.class).setup().get();
    }

    @Test
    public void loginRefusesShortUserName() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("ab");
        ((EditText) login.findViewById(R.id.etPassword)).setText("pass1234");
        login.findViewById(R.id.btLogin).performClick();
        assertEquals("Enter valid Data.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void homeCodeDialogRefusesEmptyCode() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.btAddRetailer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btSubmit).performClick();
        assertEquals("Enter Valid Code", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void backOnHomeFinishesIt() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.btBack).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void submitRefusesEmptyForm() {
        AddRetailer form = emptyForm();
        form.findViewById(R.id.btSubmit).performClick();
        assertEquals("Enter All Valid Data", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void birthDatePickedShowsAsDayMonthYear() {
        AddRetailer form = emptyForm();
        EditText birthDate = form.findViewById(R.id.etBirthDate);
        birthDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, Calendar.MARCH, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07-Mar-1990", birthDate.getText().toString());
    }

    @Test
    public void photoTapOffersCameraAndShowsItsPicture() {
        AddRetailer form = emptyForm();
        ImageView photo = form.findViewById(R.id.imProfileImage);
        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.liCamera).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(picture, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        photo.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(choice.isShowing() || form.isFinishing());

        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.liGallery).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        assertSame(picture, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void commonMethodsRules() {
        assertEquals("07/03/2024", gtCommanMethods.sD("7-3-2024 10:15"));
        assertEquals("", gtCommanMethods.sD("1/1/24"));
        gtCommanMethods methods = new gtCommanMethods(null);
        assertEquals("Pune", methods.getTag("<City>Pune</City>", " City "));
        assertEquals("4821", methods.fetchOTP("Your one time password for login  is 4821 "));
        assertEquals("", methods.fetchOTP("Welcome back"));
        assertEquals("a%20b%3Ac", methods.replaceAll("a b:c"));
        assertEquals("", methods.sSaveImage("no-such-url.png", "1"));
        assertEquals("", methods.sVideoFile("no-such-url.mp4", "1"));
    }
}
