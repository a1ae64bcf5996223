/*
 * Handles a tap on one package tile in the feature grid. It stores the tile's tag as the screen's
 * selected index, enables the add-to-cart button with a new RowButtonClickListener, and moves the
 * tick from the previously ticked tile to this one. The screen's selectedItemLayout field carries
 * the ticked tile from one click to the next.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ItemRowClickListener implements View.OnClickListener {

    final ShowProductPackagesListDetail screen;
    final View rowView;
    ItemRowClickListener(ShowProductPackagesListDetail screen, View rowView) {
        this.screen = screen;
        this.rowView = rowView;
    }
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // The tag is the zero-based feature index set when the tile was built, so tapping the
        // third tile gives 2.
        int tag = (Integer)rowView.getTag();
        screen.hasSelection = true;
        screen.addToCartButton.setEnabled(true);
        if (Navigator.getBrand(screen).equals("mihnati")) {
            screen.addToCartButton
                    .setTextColor(screen.getResources().getColor(
                            R.color.white));
        }
        // A new listener is installed on each tap, so the button always adds the most recently
        // tapped tile.
        View.OnClickListener onClickListener = new RowButtonClickListener(this);
        screen.addToCartButton.setOnClickListener(onClickListener);
        screen.selectedIndex = tag;
        // Reset the previously selected item
        if (screen.selectedItemLayout != null) {
            ImageView tickIcon;
            ImageView numberImageView;
            numberImageView = (ImageView) screen
                    .selectedItemLayout
                    .findViewById(R.id.btn_numbering_dynamic_item);
            tickIcon = (ImageView) screen
                    .selectedItemLayout
                    .findViewById(R.id.imageView_tick_dynamic_item);
            numberImageView.setVisibility(View.VISIBLE);
            tickIcon.setVisibility(View.INVISIBLE);
        }

        // v is the inner layout this listener was attached to, while rowView is the whole inflated
        // tile.
        RelativeLayout parentLayout = (RelativeLayout) v;
        ImageView tickIcon;
        ImageView numberImageView;
        numberImageView = (ImageView) parentLayout
                .findViewById(R.id.btn_numbering_dynamic_item);
        tickIcon = (ImageView) parentLayout
                .findViewById(R.id.imageView_tick_dynamic_item);
        numberImageView.setVisibility(View.VISIBLE);
        tickIcon.setVisibility(View.VISIBLE);
        screen.selectedItemLayout = parentLayout;

    }
}
