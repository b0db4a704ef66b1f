package clubs.zerotwo.com.miclubapp.dialogs;

/**
 * Receives the date chosen in the date picker. getStringDateFormat turns it into "yyyy-MM-dd".
 */
public interface DateDialogFragmentListener {
    /** month is 0-based, as the date picker gives it. */
    void onDateSelected(int year, int month, int dayOfMonth);
}
