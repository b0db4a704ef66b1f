/*
 * Screen configuration carrying the acknowledgement label, passed through an intent as a
 * Parcelable.
 */
package clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubAcknowledgeConfig implements Parcelable {

    public String labelAcknowledge;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single field written here is the only one createFromParcel reads; any new field must
        // be added to both, in the same order.
        dest.writeString(labelAcknowledge);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClubAcknowledgeConfig> CREATOR = new Creator<ClubAcknowledgeConfig>() {
        @Override
        public ClubAcknowledgeConfig createFromParcel(Parcel in) {
            ClubAcknowledgeConfig value = new ClubAcknowledgeConfig();
            value.labelAcknowledge = in.readString();
            return value;
        }

        @Override
        public ClubAcknowledgeConfig[] newArray(int size) {
            return new ClubAcknowledgeConfig[size];
        }
    };
}
