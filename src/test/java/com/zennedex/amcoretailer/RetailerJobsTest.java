package com.zennedex.amcoretailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.RetailerServer;

/** Each job from Login on, as the app joins its screens, against the web service stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class RetailerJobsTest {

    private static RetailerServer service;

    @BeforeClass
    public static void startStandIn() throws Exception {
        service = RetailerServer.start(URI.create(Constants.sAPI).getPort(), Paths.get("stubs", "retailer-data.txt"));
    }

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Login login(String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etUserName, "fieldrep1");
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btLogin).performClick();
        idle();
        return login;
    }

    private Home home() {
        return Robolectric.buildActivity(Home.class, shadowOf(login("pass1234")).getNextStartedActivity()).setup().get();
    }

    private void lookUp(Home home, String code) {
        home.findViewById(R.id.btAddRetailer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCode)).setText(code);
        dialog.findViewById(R.id.btSubmit).performClick();
        idle();
    }

    private AddRetailer form(Home home, String code) {
        lookUp(home, code);
        return Robolectric.buildActivity(AddRetailer.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void choose(Spinner spinner, String name) {
        spinner.setSelection(items(spinner).indexOf(name));
        idle();
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add((String) spinner.getItemAtPosition(i));
        }
        return items;
    }

    @Test
    public void goodLoginOpensHomeAndKeepsUserName() {
        Login login = login("pass1234");
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("fieldrep1", login.getSharedPreferences(Constants.PACKAGE_NAME, 0).getString(Constants.shk_USER_NAME, null));
    }

    @Test
    public void wrongPasswordShowsServiceMessage() {
        Login login = login("pass9999");
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void dumpCodeOpensPrefilledLockedForm() {
        AddRetailer form = form(home(), "RT1002");
        EditText name = form.findViewById(R.id.etRetailerName);
        EditText code = form.findViewById(R.id.etRetailerCode);
        EditText ambassador = form.findViewById(R.id.etAmbassadorCode);
        assertEquals("Ganesh Motors", name.getText().toString());
        assertEquals("RT1002", code.getText().toString());
        assertEquals("AMB-021", ambassador.getText().toString());
        assertFalse(name.isEnabled() || code.isEnabled() || ambassador.isEnabled());
    }

    @Test
    public void stateListsItsDistrictsAndDistrictItsCities() {
        AddRetailer form = form(home(), "RT1002");
        Spinner state = form.findViewById(R.id.spnState);
        Spinner district = form.findViewById(R.id.spnDistrict);
        Spinner city = form.findViewById(R.id.spnCity);
        assertEquals(Arrays.asList("Select", "Maharashtra", "Karnataka"), items(state));
        choose(state, "Karnataka");
        assertEquals(Arrays.asList("Select", "Mysuru", "Belagavi"), items(district));
        choose(district, "Mysuru");
        assertEquals(Arrays.asList("Select", "Nanjangud", "Hunsur"), items(city));
    }

    @Test
    public void submittedRetailerIsEnrolledOnce() {
        Home home = home();
        AddRetailer form = form(home, "RT1001");
        type(form, R.id.etContactPerson, "Mahesh Kulkarni");
        type(form, R.id.etMobileNo1, "9876543210");
        type(form, R.id.etBirthDate, "12-Jan-1980");
        type(form, R.id.etAnniversaryDate, "05-May-2005");
        type(form, R.id.etBuildingNo, "Shop 4, Laxmi Plaza");
        type(form, R.id.etLocation, "Old Mumbai Road");
        type(form, R.id.etPincode, "411018");
        type(form, R.id.etCityName, "Pimpri");
        choose((Spinner) form.findViewById(R.id.spnState), "Maharashtra");
        choose((Spinner) form.findViewById(R.id.spnDistrict), "Pune");
        form.findViewById(R.id.rbtYes).performClick();
        form.findViewById(R.id.imProfileImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.liCamera).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

        form.findViewById(R.id.btSubmit).performClick();
        idle();
        assertTrue(form.isFinishing());
        assertEquals("Retailer RT1001 enrolled with ID 5001", ShadowToast.getTextOfLatestToast());
        Map<String, String> enrolled = service.dump.get("RT1001");
        assertEquals("1", enrolled.get("intStateID"));
        assertEquals("Pune", enrolled.get("strDistrictName"));
        assertEquals("Shop 4, Laxmi Plaza", enrolled.get("strAddress"));
        assertEquals("Yes", enrolled.get("ExclusiveShop"));
        assertEquals("2", enrolled.get("intoutlettype"));
        assertFalse(enrolled.get("FileByte").isEmpty());

        lookUp(home, "RT1001");
        assertEquals("Retailer Already Exist.!", ShadowToast.getTextOfLatestToast());
    }
}
