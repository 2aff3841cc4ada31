// Stand-in for the search-text listener interface of androidx.appcompat, under the name the app calls.
package androidx.appcompat.widget;

public interface l3_2 {
    void c(String str);
}
