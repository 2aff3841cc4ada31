// Stand-in for the adapter base of androidx.recyclerview, resting on android.widget.BaseAdapter so a
// ListView shows it; a.b() tells the shown list that the items changed.
package androidx.recyclerview.widget;

import android.widget.BaseAdapter;

public class RecyclerView {
    public abstract static class Adapter extends BaseAdapter {
        public final Observable a = new Observable();

        public final class Observable {
            public void b() {
                notifyDataSetChanged();
            }
        }
    }
}
