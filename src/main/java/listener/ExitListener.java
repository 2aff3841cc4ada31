/*
 * Declares the single call that ends the app.
 */
package listener;

public interface ExitListener {
    void exitApp();
}
