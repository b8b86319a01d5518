// Stand-in for AlertView's (com.bigkoo.alertview) item click callback: the alert object and the
// chosen button's position.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
