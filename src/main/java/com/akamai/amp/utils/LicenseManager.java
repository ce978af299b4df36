/*
 * Validates a license key for the running app. isLicenseValid decodes the key with Base64 and
 * decrypts it with a bundled RSA public key. It splits the plaintext on dashes into exactly three
 * fields, matches the first against the app's package and reads the second as an expiry time in
 * milliseconds. Every check signals failure by throwing, and isLicenseValid turns the caught
 * exceptions into false. Remaining validity is logged at error level within ninety days of expiry
 * and at debug level before that.
 */
package com.akamai.amp.utils;

import android.content.Context;
import android.util.Log;

import com.akamai.amp.media.exceptions.InvalidLicenseException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LicenseManager {

    /**
     * Package names are compared only up to 40 characters, so two names sharing their first 40
     * characters match.
     */
    private static final int MAX_PACKAGE_LENGTH_ALLOWED = 40;
    /**
     * With 90 days left the expiry message is logged as an error; with 91 it is a debug line.
     */
    private static final int EXPIRATION_WARNING_DAYS = 90;
    private final String TAG = "AMP License Manager";
    private final String mPublicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMSq0_b7hGrpyHdA7wvRfI1jSo_Lwbc5X4FqqMg_fr-oYxh7Hn5kV43Pu-twZdzjHLmpd2qV0y9rD_32gWujwFMCAwEAAQ==";

    private Date mExpirationDateInLicense;
    private String mPackageInLicense;
    private String usingLicense = "Using license";
    private Context mContext;

    public LicenseManager(Context context){
        mContext = context;
    }

    public boolean isLicenseValid(String stringKey) {
        try {
            checkHasContent(stringKey);
            // The key is appended to this message, which later error texts repeat for context.
            usingLicense += " [" + stringKey + "]";
            LogManager.log(TAG, usingLicense);
            // The third decrypted field is not read here.
            String[] splitedKey = decryptLicenseParams(stringKey);
            mPackageInLicense = splitedKey[0];
            checkPackage(mPackageInLicense);
            // The field is read as epoch milliseconds, and the value is stored before checkDate so
            // the getter holds it even if the license has expired.
            mExpirationDateInLicense = new Date(Long.parseLong(splitedKey[1]));
            checkDate(mExpirationDateInLicense);
            return true;
        }catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeySpecException
                | IllegalBlockSizeException
                | BadPaddingException
                | InvalidKeyException
                | InvalidLicenseException exception) {
            Log.e(TAG, "The license key is invalid. " + stringKey);
            return false;
        }catch (IOException e){
            Log.e(TAG, "The license key is invalid. " + stringKey);
            return false;
        }
    }

    private void checkHasContent(String stringKey){
        if(stringKey == null || stringKey.trim().isEmpty()){
            Log.e(TAG,"The license key is not set");
            throw new InvalidLicenseException("The license key is not set");
        }
    }

    private void checkPackage(String packageInKey){
        String localPackage = trim(packageInKey);
        // The Context's package is the reference; both sides are cut to the same limit and then
        // compared exactly, case included.
        String currentPackage = trim(mContext.getPackageName());
        if (!currentPackage.equals(localPackage)) {
            String error = "There is a mismatch with the packages: " +
                    "current[" + currentPackage + "] " + "license[" + localPackage + "]" +
                    ".\n" + usingLicense;
            Log.e(TAG, error);
            throw new InvalidLicenseException(error);
        }
    }

    private static String trim(String pkg) {
        // A 45-character name keeps its first 40 characters; shorter names pass through unchanged.
        return (pkg.length() > MAX_PACKAGE_LENGTH_ALLOWED)? (String) pkg.subSequence(0, MAX_PACKAGE_LENGTH_ALLOWED):pkg;
    }

    private void checkDate(Date expDate) {
        // Compared against the current device time; an expiry exactly equal to now is not after it
        // and counts as valid.
        Date checkDate = new Date();
        if (checkDate.after(expDate)) {
            onExpired(expDate, checkDate);
        }
        else{
            onNotExpired( expDate,  checkDate);
        }
    }

    private void onNotExpired( Date expDate,  Date checkDate){
        long daysLeft = Utils.getDateDiff(checkDate, expDate, TimeUnit.DAYS);
        String message;
        // One day left gets the tomorrow wording; any other count, including 0, uses the numeric
        // form.
        if ( daysLeft == 1)
            message = "This license will expire tomorrow";
        else
            message = String.format("This license will expire in %d days", daysLeft);
        // These go through LogManager, so they vanish when logging is disabled, unlike the Log.e
        // calls elsewhere in this class.
        if ( daysLeft <= EXPIRATION_WARNING_DAYS)
            LogManager.error(TAG, message);
        else
            LogManager.log(TAG, message);
    }

    private void onExpired( Date expDate,  Date checkDate){
        String error = "The license dates are incorrect: " +
                "now[" + checkDate + "] " + "expiration[" + expDate + "]" +
                ".\n" + usingLicense;
        Log.e(TAG, error);
        // The exception reaches isLicenseValid, which catches it and returns false.
        throw new InvalidLicenseException(error);
    }

    private String [] decryptLicenseParams(String stringLicense)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            IOException,
            InvalidKeySpecException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {
        // Decrypting with the public key means only keys produced with the matching private key
        // decrypt to meaningful data.
        Cipher cipher = Cipher.getInstance("RSA");
        byte[] encoded = Base64.decode(mPublicKey, 16);
        X509EncodedKeySpec keySpecPublic = new X509EncodedKeySpec(encoded);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generatePublic(keySpecPublic));
        byte[] bytesDecode = Base64.decode(stringLicense, 16);
        byte[] decryptedData = cipher.doFinal(bytesDecode);
        // Bytes are read in the platform default charset; a field that itself contains a dash
        // would yield extra parts and fail the count check below.
        String[] splitedData = new String(decryptedData).split("-");
        if (splitedData.length != 3) {
            String error = "The license key is invalid. " + usingLicense;
            Log.e(TAG, error);
            throw new InvalidLicenseException(error);
        }
        return splitedData;
    }

    /**
     * Both getters return null until a key decrypts successfully. They keep the last decrypted
     * values even when a later package or date check failed.
     */
    public String getLicensePackageName(){
        return mPackageInLicense;
    }

    public Date getLicenseExpirationDate(){
        return mExpirationDateInLicense;
    }

}
