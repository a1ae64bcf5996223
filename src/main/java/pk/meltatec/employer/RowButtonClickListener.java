/*
 * Adds the tile remembered by an ItemRowClickListener to the cart, first storing that tile as the
 * screen's retry target for the overlay button.
 */
package pk.meltatec.employer;

import android.view.View;

class RowButtonClickListener implements View.OnClickListener {
    final ItemRowClickListener itemListener;
    RowButtonClickListener(ItemRowClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onClick(View v) {
        itemListener.screen.cartButtonView = itemListener.rowView;
        itemListener.screen.addToCart(itemListener.rowView);
    }
}
