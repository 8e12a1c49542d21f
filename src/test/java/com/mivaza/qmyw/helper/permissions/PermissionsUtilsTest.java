/*
 * Tests PermissionsUtils built on MainActivity's HomeFragment, with a callback that records code,
 * permission name and state as strings. answer plays the system's part: it takes the request the
 * activity started for result and checks it names the expected permission. It then sets the grant
 * and rationale flags and returns the result intent, so each request must be followed by exactly
 * one answer. The tests cover one permission granted, denied, or refused with a settings dialog, a
 * helper built before its fragment was attached, and several permissions reported separately or
 * combined.
 */
package com.mivaza.qmyw.helper.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.activity.MainActivity;
import com.mivaza.qmyw.fragment.HomeFragment;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** PermissionsUtils on the home fragment, as the app asks for permissions there. */
public class PermissionsUtilsTest extends AppTestBase {
    /**
     * The same extra key carries the permission names in both the request and the result intent.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String MIC = Manifest.permission.RECORD_AUDIO, DISK = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final List<String> results = new ArrayList<>();
    private MainActivity main;

    private PermissionsUtils<Fragment> onHome() {
        loggedIn(5, 1);
        main = start(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        // Each callback adds its code, name and state, joined by spaces, to results.
        return new PermissionsUtils<>(home, (code, name, state) -> results.add(code + " " + name + " " + state), true, null);
    }

    private void answer(String permission, boolean granted, boolean rationale) {
        // The permission request shows up as an activity started for result; its intent names the
        // permission asked and is the key for delivering the result.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{permission}, ask.getStringArrayExtra(NAMES));
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The rationale flag decides how a denial is reported. With it set, the state is NOTALLOW;
        // with it clear, the state is REFUSED and a settings dialog appears.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(NAMES, new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{granted ? 0 : -1}));
        // Idling lets the result reach the helper before the test reads results.
        idle();
    }

    @Test
    public void onePermissionGrantedDeniedOrRefusedWithSettingsPrompt() {
        PermissionsUtils<Fragment> utils = onHome();
        utils.requestOnePermission(1000, MIC);
        answer(MIC, true, false);
        assertEquals("1000 " + MIC + " " + PermissionsUtils.ALLOW, results.get(0));

        // The grant from the first round is taken back, so the next request is not already
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(MIC);
        utils.requestOnePermission(1000, MIC);
        answer(MIC, false, true);
        assertEquals("1000 " + MIC + " " + PermissionsUtils.NOTALLOW, results.get(1));
        assertNull(dialog());

        utils.requestOnePermission(1000, MIC);
        answer(MIC, false, false);
        assertEquals("1000 " + MIC + " " + PermissionsUtils.REFUSED, results.get(2));
        // Earlier intents are cleared, so nextStarted returns the one started by the dialog's
        // positive button.
        shadowOf(main).clearNextStartedActivities();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings screen opens on this app's details page.
        assertEquals("package:com.mivaza.qmyw", settings.getDataString());
    }

    @Test
    public void helperBuiltBeforeItsFragmentIsAttachedReportsARefusalWithoutPrompt() {
        onHome();
        // The helper gets a bare Fragment before that fragment is added to the activity with
        // commitNow.
        Fragment page = new Fragment();
        PermissionsUtils<Fragment> utils = new PermissionsUtils<>(page, (code, name, state) -> results.add(code + " " + state), true, null);
        main.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        List<Throwable> crashes = new ArrayList<>(); // what would end the app's process
        // Errors RxJava sends to its global handler are collected here; reset puts the default
        // back afterwards.
        RxJavaPlugins.setErrorHandler(crashes::add);
        utils.requestOnePermission(3, MIC);
        answer(MIC, false, false);
        RxJavaPlugins.reset();
        // The refusal is reported once, with no crash and no dialog.
        assertEquals("[3 " + PermissionsUtils.REFUSED + "]", results.toString());
        assertEquals("[]", crashes.toString());
        assertNull(dialog());
    }

    @Test
    public void severalPermissionsAnswerEachOrCombined() {
        PermissionsUtils<Fragment> utils = onHome();
        // MIC is granted beforehand, so only DISK is asked of the system, as answer checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        utils.requestPermissionsAllStatus(7, MIC, DISK);
        answer(DISK, false, true);
        // requestPermissionsAllStatus gives one callback per permission, each with its own state.
        assertEquals("[7 " + MIC + " 1, 7 " + DISK + " 2]", results.toString());

        results.clear();
        // requestPermissionsOneStatus gives a single callback naming both permissions with one
        // combined state: 0 for code 8 after a refusal and 1 for code 9 after a grant.
        utils.requestPermissionsOneStatus(8, MIC, DISK);
        answer(DISK, false, false);
        utils.requestPermissionsOneStatus(9, MIC, DISK);
        answer(DISK, true, false);
        assertEquals("[8 " + MIC + ", " + DISK + " 0, 9 " + MIC + ", " + DISK + " 1]", results.toString());
    }
}
