/*
 * One row of the user setting table, read through SettingUtils and saved by column name.
 */
package com.lanrivan.ovulation.model;

/**
 * A row of user_setting; the fields are named as its columns.
 */
public class UserSetting {
    /**
     * The key that saves of an existing row are matched on.
     */
    public int setting_id;
    /** 0 Sunday, 1 Monday, 2 Saturday. */
    public int first_day_of_week;
    public String language;
    /**
     * Compared exactly with what VerifyPasswordDialog reads; an empty entry never matches it.
     */
    public String password;
    /**
     * The value VerifyPinDialog checks, entered through a numeric field.
     */
    public String pin;
    public String security_question;
    public String security_answer;
    public int cycle_length;
    /** Seconds since the epoch; 0 when none is recorded. */
    public long last_period_date;
}
