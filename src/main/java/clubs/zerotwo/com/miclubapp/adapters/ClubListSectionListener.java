/*
 * Click callbacks for list rows, each given the row's adapter position.
 */
package clubs.zerotwo.com.miclubapp.adapters;

public interface ClubListSectionListener {
    void onClickCell(int position);

    void onClickCellButton2(int position);

    void onClickCellImageParent(int position);

    void onClickCellParent(int position);
}
