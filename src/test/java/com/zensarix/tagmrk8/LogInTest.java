package com.zensarix.tagmrk8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LogInTest extends AppTestBase {

    @Test
    public void logInChecksTheFieldsAndThePairThenSavesTheUserAndOpensHome() throws Exception {
        register("ann@example.com", "secret");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.email, "ann@example.com");
        click(login, R.id.mLogin);
        assertEquals("Please fill all required fields", toast());
        type(login, R.id.password, "wrong");
        click(login, R.id.mLogin);
        assertEquals("Invalid email or password", toast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        MainActivity main = logIn("ann@example.com", "secret");
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Preferences.getIsLogin(context));
        assertEquals("1", Preferences.getUserId(context));
        assertEquals("1", Preferences.getUserState(context));
        assertEquals("1", Preferences.getUserCountryID(context));
        assertEquals("United States", Preferences.getUserCountryName(context));
        assertEquals("Ann", Preferences.getUserFName(context));
        assertEquals("Lee", Preferences.getUserLName(context));
        assertEquals("secret", Preferences.getPassword(context));
        assertEquals("0", Preferences.getUserPaid(context));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(shown instanceof Home);
    }

    @Test
    public void forgotAndNewAccountOpenTheirScreens() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forgot);
        follow(login, FotgotPassword.class);
        click(login, R.id.newAccount);
        follow(login, RegisterActivity.class);
    }

    @Test
    public void registerLoadsCountriesAndStatesChecksTheFieldsAndMakesAUserWhoCanLogIn() {
        RegisterActivity register = start(RegisterActivity.class);
        Spinner countries = register.findViewById(R.id.choseCoountry);
        assertEquals(3, countries.getAdapter().getCount());
        click(register, R.id.register);
        assertTrue(ShadowToast.showedToast("Please Select Country"));

        choose(register.choseCoountry, 1);
        Spinner states = register.findViewById(R.id.chosestate);
        assertEquals(4, states.getAdapter().getCount());
        click(register, R.id.register);
        assertEquals("Please Select State", toast());
        choose(register.chosestate, 2);
        click(register, R.id.register);
        assertEquals("All fields are mandatory", toast());

        type(register, R.id.firstName, "Bo");
        type(register, R.id.LastName, "Ray");
        type(register, R.id.email, "bo@example.com");
        type(register, R.id.password, "pass1");
        click(register, R.id.register);
        follow(register, LoginActivity.class);
        assertTrue(register.isFinishing());
        logIn("bo@example.com", "pass1");
        assertEquals("2", Preferences.getUserState(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void registerRefusesATakenEmail() throws Exception {
        register("ann@example.com", "secret");
        RegisterActivity register = start(RegisterActivity.class);
        choose(register.choseCoountry, 1);
        choose(register.chosestate, 1);
        type(register, R.id.firstName, "Ann");
        type(register, R.id.LastName, "Other");
        type(register, R.id.email, "ann@example.com");
        type(register, R.id.password, "x");
        click(register, R.id.register);
        assertEquals("This email is already registered", toast());
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordChecksTheEmailAndClosesOnceTheLinkIsSent() throws Exception {
        register("ann@example.com", "secret");
        FotgotPassword forgot = start(FotgotPassword.class);
        click(forgot, R.id.forgot);
        assertEquals("Please enter your email id", toast());
        type(forgot, R.id.email, "nobody@example.com");
        click(forgot, R.id.forgot);
        assertEquals("This email is not registered", toast());
        type(forgot, R.id.email, "ann@example.com");
        click(forgot, R.id.forgot);
        assertEquals("A link to reset your password has been sent to your email", toast());
        assertTrue(forgot.isFinishing());

        FotgotPassword back = start(FotgotPassword.class);
        click(back, R.id.iconBack);
        assertTrue(back.isFinishing());
    }

    @Test
    public void autoLoginLogsInAgainWithTheSavedLoginOrFallsBackToLogIn() throws Exception {
        register("ann@example.com", "secret");
        Context context = RuntimeEnvironment.getApplication();
        Preferences.setUserEmail(context, "ann@example.com");
        Preferences.setPassword(context, "secret");
        AutoLogin auto = start(AutoLogin.class);
        follow(auto, MainActivity.class);
        assertTrue(Preferences.getIsLogin(context));

        Preferences.setPassword(context, "changed");
        AutoLogin refused = start(AutoLogin.class);
        assertEquals("Invalid email or password", toast());
        follow(refused, LoginActivity.class);
    }
}
