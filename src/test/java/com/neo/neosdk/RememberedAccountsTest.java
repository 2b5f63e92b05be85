package com.neo.neosdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rule the login view's account list rests on: remembered accounts come most recent first, so the view
 * fills in the last account used with its password; saving an account again moves it to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class RememberedAccountsTest {

    @Test
    public void mostRecentAccountComesFirstWithItsPassword() {
        Context context = RuntimeEnvironment.getApplication();
        SaveUserInfo saved = SaveUserInfo.getInstance();
        saved.setAccountInfo(context, "a@test.example", "pa", 1000L);
        saved.setAccountInfo(context, "b@test.example", "pb", 3000L);
        saved.setAccountInfo(context, "c@test.example", "", 2000L);
        saved.setAccountInfo(context, "a@test.example", "pa2", 4000L);
        assertEquals(Arrays.asList("a@test.example", "b@test.example", "c@test.example"), saved.getAccountInfo(context, new ArrayList<>()));
        assertEquals("pa2", saved.getAccountMap().get("a@test.example"));

        saved.deletAccountInfo(context, "b@test.example");
        assertEquals(Arrays.asList("a@test.example", "c@test.example"), saved.getAccountInfo(context, new ArrayList<>()));
    }
}
