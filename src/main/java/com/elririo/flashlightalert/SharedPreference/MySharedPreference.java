/*
 * Stores the app's flash settings in the private SharedPreferences file "FlashPref". Each setting
 * has a setter that puts one value under its key and commits at once. Each also has a getter that
 * reads the value back, with a fixed default when nothing is stored. Flags default to false, so
 * every alert is off until enabled; on and off lengths default to 100, and repeat counts default
 * to 2. Each length and count also has a separate position value under its own key, which this
 * class does not tie to the value itself.
 */
package com.elririo.flashlightalert.SharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {

    /**
     * Kept for the constructor, which opens the preference file through it.
     */
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "FlashPref";

    SharedPreferences pref;
    /**
     * A single editor, created in the constructor and shared by all setters; each setter commits
     * its own change right after putting it.
     */
    SharedPreferences.Editor editor;

    /**
     * The string values are the stored keys. Changing one leaves values saved under the old key
     * unread, and the getters then return their defaults.
     */
    public static final String FlashAppOnOff = "flashapponoff";
    public static final String FlashCall = "flashcall";
    public static final String FlashSMS = "flashsms";
    public static final String FlashMissedCall = "flashmissedcall";
    public static final String FlashRing = "flashring";
    public static final String FlashVibrate = "flashvibrate";
    public static final String FlashSilent = "flashsilent";
    /**
     * Call timing keys, read by the call receiver through the getters below to build and time its
     * blink pattern.
     */
    public static final String FlashCallOnLength = "flashcallonlength";
    public static final String FlashCallOnLengthPostion = "flashcallonlengthposition";
    public static final String FlashCallOffLength = "flashcallofflength";
    public static final String FlashCallOffLengthPostion = "flashcallofflengthposition";
    public static final String FlashCallTimes = "flashcalltimes";
    public static final String FlashCallTimesPostion = "flashcalltimesposition";

    /**
     * SMS timing keys, with the same layout and defaults as the call keys.
     */
    public static final String FlashSMSOnLength = "flashsmsonlength";
    public static final String FlashSMSOnLengthPostion = "flashsmsonlengthposition";
    public static final String FlashSMSOffLength = "flashsmsofflength";
    public static final String FlashSMSOffLengthPostion = "flashsmsofflengthposition";
    public static final String FlashSMSTimes = "flashsmstimes";
    public static final String FlashSMSTimesPostion = "flashsmstimesposition";

    /**
     * Missed-call timing keys, again with the same layout and defaults.
     */
    public static final String FlashMisdCallOnLength = "flashmisdcallonlength";
    public static final String FlashMisdCallOnLengthPostion = "flashmisdcallonlengthposition";
    public static final String FlashMisdCallOffLength = "flashmisdcallofflength";
    public static final String FlashMisdCallOffLengthPostion = "flashmisdcallofflengthposition";
    public static final String FlashMisdCallTimes = "flashmisdcalltimes";
    public static final String FlashMisdCallTimesPostion = "flashmisdcalltimesposition";





    /**
     * Opens the file in MODE_PRIVATE and makes the editor once, so the setters need no setup of
     * their own.
     */
    public MySharedPreference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    //app flash on off ---------------------------------------------

    public void setFlashAppOnOff(boolean flashAppOnOff) {
        // commit() writes the change synchronously, before the setter returns.
        editor.putBoolean(FlashAppOnOff, flashAppOnOff);
        editor.commit();
    }
    /**
     * Returns a boxed Boolean, but pref.getBoolean yields a primitive with a false default, so the
     * result is never null.
     */
    public Boolean getFlashAppOnOff() {
        return pref.getBoolean(FlashAppOnOff, false);
    }


    //call---------------------------------------------------

    public void setFlashCall(boolean flashCall) {
        editor.putBoolean(FlashCall, flashCall);
        editor.commit();
    }
    /**
     * Read by the call receiver on ringing; together with the flag for the current ringer mode, it
     * decides whether a call flashes.
     */
    public Boolean getFlashCall() {
        return pref.getBoolean(FlashCall,false);
    }

    //sms---------------------------------------------------

    public void setFlashSMS(boolean flashSMS) {
        editor.putBoolean(FlashSMS, flashSMS);
        editor.commit();
    }
    /**
     * Read by the SMS receiver, which flashes only when this and the flag for the current ringer
     * mode are both true.
     */
    public Boolean getFlashSMS() {
        return pref.getBoolean(FlashSMS,false);
    }

    //missed call---------------------------------------------------

    public void setFlashMissedCall(boolean flashmissedcall) {
        editor.putBoolean(FlashMissedCall, flashmissedcall);
        editor.commit();
    }
    /**
     * In the call receiver this is an alternative to getFlashCall: either one, with the
     * ringer-mode flag, starts the same blink.
     */
    public Boolean getFlashMissedCall() {
        return pref.getBoolean(FlashMissedCall,false);
    }

    //flash on ring---------------------------------------------------

    public void setFlashRing(boolean flashring) {
        editor.putBoolean(FlashRing, flashring);
        editor.commit();
    }

    /**
     * Flag checked when the ringer is in normal mode.
     */
    public Boolean getFlashRing() {
        return pref.getBoolean(FlashRing,false);
    }

    //flash on vibrate---------------------------------------------------

    public void setFlashVibrate(boolean flashvibrate) {
        editor.putBoolean(FlashVibrate, flashvibrate);
        editor.commit();
    }

    /**
     * Flag checked when the ringer is in vibrate mode.
     */
    public Boolean getFlashVibrate() {
        return pref.getBoolean(FlashVibrate,false);
    }

    //flash on silent---------------------------------------------------

    public void setFlashSilent(boolean flashringsilent) {
        editor.putBoolean(FlashSilent, flashringsilent);
        editor.commit();
    }

    /**
     * Flag checked when the ringer is in silent mode.
     */
    public Boolean getFlashSilent() {
        return pref.getBoolean(FlashSilent,false);
    }

    //call flash on/off length and times---------------------------------------------------

    public void setFlashCallOnLength(int flashcallonlength) {
        editor.putInt(FlashCallOnLength, flashcallonlength);
        editor.commit();
    }

    /**
     * Milliseconds the torch stays on per call flash; 100 when unset.
     */
    public int getFlashCallOnLength() {
        return pref.getInt(FlashCallOnLength, 100);
    }

    public void setFlashCallOnLengthPostion(int Position) {
        editor.putInt(FlashCallOnLengthPostion, Position);
        editor.commit();
    }

    /**
     * Position value stored apart from the length itself; 0 when unset.
     */
    public int getFlashCallOnLengthPosition() {
        return pref.getInt(FlashCallOnLengthPostion, 0);
    }


    public void setFlashCallOffLength(int flashcallofflength) {
        editor.putInt(FlashCallOffLength, flashcallofflength);
        editor.commit();
    }

    /**
     * Milliseconds the torch stays off after each call flash; 100 when unset.
     */
    public int getFlashCallOffLength() {
        return pref.getInt(FlashCallOffLength,100);
    }

    public void setFlashCallOffLengthPostion(int Position) {
        editor.putInt(FlashCallOffLengthPostion, Position);
        editor.commit();
    }

    public int getFlashCallOffLengthPosition() {
        return pref.getInt(FlashCallOffLengthPostion,0);
    }


    public void setFlashCallTimes(int flashcalltime) {
        editor.putInt(FlashCallTimes, flashcalltime);
        editor.commit();
    }

    /**
     * Number of on/off pairs per call. The default 2 gives the pattern "0101", while a stored 0 or
     * negative value makes the pattern empty.
     */
    public int getFlashCallTimes() {
        return pref.getInt(FlashCallTimes,2);
    }

    public void setFlashCallTimesPostion(int Position) {
        editor.putInt(FlashCallTimesPostion, Position);
        editor.commit();
    }

    /**
     * Defaults to 1, unlike the length positions, which default to 0.
     */
    public int getFlashCallTimesPosition() {
        return pref.getInt(FlashCallTimesPostion,1);
    }

    //sms flash on/off length and times---------------------------------------------------

    public void setFlashSMSOnLength(int flashonlength) {
        editor.putInt(FlashSMSOnLength, flashonlength);
        editor.commit();
    }

    /**
     * SMS on length; 100 when unset, like the call value.
     */
    public int getFlashSMSOnLength() {
        return pref.getInt(FlashSMSOnLength,100);
    }

    public void setFlashSMSOnLengthPostion(int Position) {
        editor.putInt(FlashSMSOnLengthPostion, Position);
        editor.commit();
    }

    public int getFlashSMSOnLengthPosition() {
        return pref.getInt(FlashSMSOnLengthPostion,0);
    }

    public void setFlashSMSOffLength(int flashsmsofflength) {
        editor.putInt(FlashSMSOffLength, flashsmsofflength);
        editor.commit();
    }

    /**
     * SMS off length; 100 when unset.
     */
    public int getFlashSMSOffLength() {
        return pref.getInt(FlashSMSOffLength,100);
    }

    public void setFlashSMSOffLengthPostion(int Position) {
        editor.putInt(FlashSMSOffLengthPostion, Position);
        editor.commit();
    }

    public int getFlashSMSOffLengthPosition() {
        return pref.getInt(FlashSMSOffLengthPostion,0);
    }


    public void setFlashSMSTimes(int flashsmstimes) {
        editor.putInt(FlashSMSTimes, flashsmstimes);
        editor.commit();
    }

    /**
     * SMS repeat count; 2 when unset.
     */
    public int getFlashSMSTimes() {
        return pref.getInt(FlashSMSTimes,2);
    }

    public void setFlashSMSTimesPostion(int Position) {
        editor.putInt(FlashSMSTimesPostion, Position);
        editor.commit();
    }

    /**
     * Defaults to 1, like the call count position.
     */
    public int getFlashSMSTimesPosition() {
        return pref.getInt(FlashSMSTimesPostion,1);
    }

    //missed call flash on/off length and times---------------------------------------------------



    public void setFlashMisdCallOnLength(int flashonlength) {
        editor.putInt(FlashMisdCallOnLength, flashonlength);
        editor.commit();
    }

    /**
     * Missed-call on length; 100 when unset.
     */
    public int getFlashMisdCallOnLength() {
        return pref.getInt(FlashMisdCallOnLength,100);
    }

    public void setFlashMisdCallOnLengthPostion(int Position) {
        editor.putInt(FlashMisdCallOnLengthPostion, Position);
        editor.commit();
    }

    public int getFlashMisdCallOnLengthPosition() {
        return pref.getInt(FlashMisdCallOnLengthPostion,0);
    }

    public void setFlashMisdCallOffLength(int flashmisdcallofflength) {
        editor.putInt(FlashMisdCallOffLength, flashmisdcallofflength);
        editor.commit();
    }

    /**
     * Missed-call off length; 100 when unset.
     */
    public int getFlashMisdCallOffLength() {
        return pref.getInt(FlashMisdCallOffLength,100);
    }

    public void setFlashMisdCallOffLengthPostion(int Position) {
        editor.putInt(FlashMisdCallOffLengthPostion, Position);
        editor.commit();
    }

    public int getFlashMisdCallOffLengthPosition() {
        return pref.getInt(FlashMisdCallOffLengthPostion,0);
    }


    public void setFlashMisdCallTimes(int flashmisdcalltimes) {
        editor.putInt(FlashMisdCallTimes, flashmisdcalltimes);
        editor.commit();
    }

    /**
     * Missed-call repeat count; 2 when unset.
     */
    public int getFlashMisdCallTimes() {
        return pref.getInt(FlashMisdCallTimes,2);
    }

    public void setFlashMisdCallTimesPostion(int Position) {
        editor.putInt(FlashMisdCallTimesPostion, Position);
        editor.commit();
    }

    /**
     * Defaults to 1, matching the other count positions.
     */
    public int getFlashMisdCallTimesPosition() {
        return pref.getInt(FlashMisdCallTimesPostion,1);
    }





}
