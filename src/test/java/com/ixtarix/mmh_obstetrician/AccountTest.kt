/*
 * Drives the account screens end to end under Robolectric against the HTTP API that startApi
 * brings up: logging in, scanning a QR code into Register, registering, confirming the mailed code
 * on VerifyOTP, and recovering and resetting a password. Helpers fill fields and press the send
 * control; tests then wait until the screen has started its successor and inspect it, the stored
 * user or the dialog. The API's sentOtp map holds the code mailed per hospital and ID, as in
 * 1/B223456789, so tests read it to type the right code, seed one, or check that nothing was sent.
 */
package com.ixtarix.mmh_obstetrician

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.ixtarix.mmh_obstetrician.AppCompatActivity.ForgotPW
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Login
import com.ixtarix.mmh_obstetrician.AppCompatActivity.MainActivity
import com.ixtarix.mmh_obstetrician.AppCompatActivity.QRScan
import com.ixtarix.mmh_obstetrician.AppCompatActivity.Register
import com.ixtarix.mmh_obstetrician.AppCompatActivity.SettingPWD
import com.ixtarix.mmh_obstetrician.AppCompatActivity.VerifyOTP
import com.ixtarix.mmh_obstetrician.TestSupport.app
import com.ixtarix.mmh_obstetrician.TestSupport.assertDialog
import com.ixtarix.mmh_obstetrician.TestSupport.click
import com.ixtarix.mmh_obstetrician.TestSupport.launch
import com.ixtarix.mmh_obstetrician.TestSupport.next
import com.ixtarix.mmh_obstetrician.TestSupport.startApi
import com.ixtarix.mmh_obstetrician.TestSupport.started
import com.ixtarix.mmh_obstetrician.TestSupport.storeUser
import com.ixtarix.mmh_obstetrician.TestSupport.storedUser
import com.ixtarix.mmh_obstetrician.TestSupport.type
import com.ixtarix.mmh_obstetrician.TestSupport.waitUntil
import hospitalapi.HospitalApiStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Kept so tests can read and seed its sentOtp map.
     */
    private lateinit var api: HospitalApiStandIn

    @Before
    fun start() {
        api = startApi()
    }

    /**
     * Returns Login itself: the reply arrives on a worker thread, so callers wait for
     * started(login) before taking next(login).
     */
    private fun logIn(idno: String, password: String): Login {
        val login = launch(Login::class.java)
        type(login, R.id.IDCard_keyin, idno)
        type(login, R.id.password_keyin, password)
        click(login, R.id.login)
        return login
    }

    /**
     * VerifyOTP gets sources from the Data bundle: 0 follows Register and 1 follows ForgotPW,
     * which the back test shows decides where back leads.
     */
    private fun verifyOtp(sources: Int): VerifyOTP {
        val bundle = Bundle()
        bundle.putInt("sources", sources)
        return launch(VerifyOTP::class.java, Intent(app, VerifyOTP::class.java).putExtra("Data", bundle))
    }

    /** Fills Register for B223456789, whose QR code was scanned, and sends it. */
    private fun register(password: String, again: String): Register {
        // Storing the user first takes the place of the scan, which is where Register gets the ID
        // it sends.
        storeUser("B223456789")
        val register = launch(Register::class.java)
        type(register, R.id.email_keyin, "yijun@example.com")
        type(register, R.id.phone_keyin, "0911222333")
        type(register, R.id.setting_password_keyin, password)
        type(register, R.id.again_password_keyin, again)
        click(register, R.id.sendverify)
        return register
    }

    /** Types a new password twice for the stored A123456789 on SettingPWD and sends it. */
    private fun setPassword(password: String, again: String): SettingPWD {
        storeUser("A123456789")
        val setting = launch(SettingPWD::class.java)
        type(setting, R.id.setting_password_keyin, password)
        type(setting, R.id.again_password_keyin, again)
        click(setting, R.id.ok)
        return setting
    }

    /** Types A123456789 and the given mail on ForgotPW and sends them. */
    private fun forgotPassword(email: String): ForgotPW {
        val forgot = launch(ForgotPW::class.java)
        type(forgot, R.id.IDCard_keyin, "A123456789")
        type(forgot, R.id.email_keyin, email)
        click(forgot, R.id.ok)
        return forgot
    }

    @Test
    fun loggingInStoresTheUserAndOpensTheMenu() {
        val login = logIn("A123456789", "mama1234")
        waitUntil { started(login) }
        val main = next(login) as MainActivity
        // Login saved the typed user and opened MainActivity, whose login control now reads 登出,
        // the logged-in state.
        assertEquals("登出", main.findViewById<TextView>(R.id.login).text.toString())
        assertEquals("A123456789", storedUser().idno)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStoresNothing() {
        logIn("A123456789", "wrong")
        // A reply of N shows the server's Message under the login-error title; only a success
        // saves, so the stored ID stays empty.
        assertDialog(R.string.error_login_title, "身分證字號或密碼錯誤")
        assertEquals("", storedUser().idno)
    }

    /** Hands B223456789's QR code to the running scanner and sees its ID stored and Register opened. */
    private fun assertTheKnownCodeOpensRegister(scan: QRScan) {
        // Calls the decoder directly, so no camera frame is needed; the stored ID shows QR-1-0002
        // belongs to B223456789.
        scan.codeScanner.decodeCallback!!.onDecoded(Result("QR-1-0002", null, null, BarcodeFormat.QR_CODE))
        waitUntil { started(scan) }
        assertEquals(Register::class.java, next(scan).javaClass)
        assertEquals("B223456789", storedUser().idno)
    }

    @Test
    fun registerScansAKnownCodeStoresItsIdAndOpensRegister() {
        val login = launch(Login::class.java)
        click(login, R.id.register)
        shadowOf(app as Application).grantPermissions(Manifest.permission.CAMERA)
        val scan = next(login) as QRScan
        assertTrue(scan.codeScanner.isPreviewActive)
        assertTheKnownCodeOpensRegister(scan)
    }

    @Test
    fun grantingTheCameraOnTheFirstVisitStartsTheScanner() {
        val scan = launch(QRScan::class.java)
        val request = shadowOf(scan).lastRequestedPermission
        // Without a grant on the first visit, QRScan asks for the camera with request code 123,
        // which the system answers with its permission screen.
        assertEquals(123, request.requestCode)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(scan).nextStartedActivity.action)
        shadowOf(app as Application).grantPermissions(Manifest.permission.CAMERA)
        // Replays the system's answer with the same code and permissions; a grant must start the
        // scanner without reopening the screen.
        scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTheKnownCodeOpensRegister(scan)
    }

    @Test
    fun theScannerLetsGoOfTheCameraWhilePausedAndTakesItBackOnResume() {
        shadowOf(app as Application).grantPermissions(Manifest.permission.CAMERA)
        val scan = Robolectric.buildActivity(QRScan::class.java).setup()
        // Both directions are checked on one controller built with the grant already in place, so
        // no permission request comes in between.
        scan.pause()
        assertFalse(scan.get().codeScanner.isPreviewActive)
        scan.resume()
        assertTrue(scan.get().codeScanner.isPreviewActive)
    }

    @Test
    fun anUnknownCodeShowsTheServersMessage() {
        shadowOf(app as Application).grantPermissions(Manifest.permission.CAMERA)
        val scan = launch(QRScan::class.java)
        scan.codeScanner.decodeCallback!!.onDecoded(Result("QR-9-9999", null, null, BarcodeFormat.QR_CODE))
        // The unknown code gets the server's own text under the data-error title instead of
        // opening Register.
        assertDialog(R.string.error_data_title, "查無此 QR Code")
    }

    @Test
    fun registerSendsMailPhoneAndPasswordThenAsksForTheCode() {
        val register = register("baby2024", "baby2024")
        waitUntil { started(register) }
        val verify = next(register) as VerifyOTP
        // 0 marks a code that follows Register; a sentOtp entry shows the request reached the API.
        assertEquals(0, verify.sources)
        assertNotNull(api.sentOtp["1/B223456789"])
    }

    @Test
    fun twoDifferentPasswordsOnRegisterShowTheDialogAndSendNothing() {
        register("baby2024", "baby2025")
        assertDialog(R.string.error_password_title, app.getString(R.string.password_error_message))
        // The mismatch is caught on the phone: an empty sentOtp shows no request went out.
        assertTrue(api.sentOtp.isEmpty())
    }

    @Test
    fun theRightCodeAfterRegisterOpensLoginWhereTheNewAccountLogsIn() {
        val register = register("baby2024", "baby2024")
        waitUntil { started(register) }
        val verify = next(register)
        // Types the very code the API mailed, then logs in with the new ID and password to show
        // the account was created.
        type(verify, R.id.verify_keyin, api.sentOtp["1/B223456789"]!!)
        click(verify, R.id.ok)
        waitUntil { started(verify) }
        val login = next(verify) as Login
        type(login, R.id.IDCard_keyin, "B223456789")
        type(login, R.id.password_keyin, "baby2024")
        click(login, R.id.login)
        waitUntil { started(login) }
        assertEquals(MainActivity::class.java, next(login).javaClass)
    }

    /** Submits a typed code on VerifyOTP after the stand-in mailed 246810 to A123456789. */
    private fun submitCode(sources: Int, typed: String): VerifyOTP {
        storeUser("A123456789")
        // Seeding the code directly skips the mailing step, so the typed value is compared against
        // 246810.
        api.sentOtp["1/A123456789"] = "246810"
        val verify = verifyOtp(sources)
        type(verify, R.id.verify_keyin, typed)
        click(verify, R.id.ok)
        return verify
    }

    @Test
    fun theRightCodeAfterForgotPasswordOpensSettingPassword() {
        val verify = submitCode(1, "246810")
        waitUntil { started(verify) }
        assertEquals(SettingPWD::class.java, next(verify).javaClass)
    }

    @Test
    fun aWrongCodeShowsTheServersMessage() {
        // Source 0 here; the refusal carries the server's text under the data-error title.
        submitCode(0, "111111")
        assertDialog(R.string.error_data_title, "驗證碼錯誤")
    }

    @Test
    fun resendingMailsANewCode() {
        storeUser("A123456789")
        // Seeded with x so a changed entry after pressing noreadverify proves a new code went out.
        api.sentOtp["1/A123456789"] = "x"
        click(verifyOtp(0), R.id.noreadverify)
        assertDialog(R.string.call_api_title, app.getString(R.string.api_ok_message))
        assertNotEquals("x", api.sentOtp["1/A123456789"])
    }

    @Test
    fun backFromTheCodeClearsTheUserAndReturnsToWhereItCameFrom() {
        storeUser("A123456789")
        val fromRegister = verifyOtp(0)
        click(fromRegister, R.id.back)
        // Back clears the stored user before leaving; sources 0 leads to Register and 1 to
        // ForgotPW, each checked with a different back control.
        assertEquals("", storedUser().idno)
        assertEquals(Register::class.java.name, shadowOf(fromRegister).nextStartedActivity.component!!.className)
        val fromForgot = verifyOtp(1)
        click(fromForgot, R.id.back_layout)
        assertEquals(ForgotPW::class.java.name, shadowOf(fromForgot).nextStartedActivity.component!!.className)
    }

    @Test
    fun forgotPasswordMailsACodeAndAsksForIt() {
        val forgot = forgotPassword("xiaomei@example.com")
        waitUntil { started(forgot) }
        val verify = next(forgot) as VerifyOTP
        // Source 1 marks a code after ForgotPW, and the typed ID is stored.
        assertEquals(1, verify.sources)
        assertNotNull(api.sentOtp["1/A123456789"])
        assertEquals("A123456789", storedUser().idno)
    }

    @Test
    fun forgotPasswordWithAnotherMailShowsTheServersMessage() {
        forgotPassword("someone@example.com")
        // The API refuses a mail that doesn't match A123456789, and its text is shown under the
        // data-error title.
        assertDialog(R.string.error_data_title, "電子郵件與身分證字號不符")
    }

    @Test
    fun settingANewPasswordClearsTheUserAndTheNewPasswordLogsIn() {
        val setting = setPassword("newmama99", "newmama99")
        waitUntil { started(setting) }
        assertEquals(Login::class.java, next(setting).javaClass)
        // Success opens Login and clears the stored user, yet the new password logs A123456789 in,
        // proving the server changed it.
        assertEquals("", storedUser().idno)
        val login = logIn("A123456789", "newmama99")
        waitUntil { started(login) }
        assertEquals("A123456789", storedUser().idno)
    }

    @Test
    fun twoDifferentNewPasswordsShowTheDialog() {
        setPassword("newmama99", "newmama98")
        // Same local check and dialog as on Register.
        assertDialog(R.string.error_password_title, app.getString(R.string.password_error_message))
    }
}
