/*
 * Member record decoded from service JSON and passed between screens as a Parcelable.
 */
package clubs.zerotwo.com.miclubapp.wrappers;

import android.os.Parcel;
import android.os.Parcelable;

public class ClubMember implements Parcelable {

    public String idMember;
    public String memberName;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and CREATOR reads them back in the same order; changing
        // only one side would swap id and name.
        dest.writeString(idMember);
        dest.writeString(memberName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClubMember> CREATOR = new Creator<ClubMember>() {
        @Override
        public ClubMember createFromParcel(Parcel in) {
            ClubMember value = new ClubMember();
            value.idMember = in.readString();
            value.memberName = in.readString();
            return value;
        }

        @Override
        public ClubMember[] newArray(int size) {
            return new ClubMember[size];
        }
    };
}
