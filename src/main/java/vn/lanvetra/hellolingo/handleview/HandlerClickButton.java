/*
 * Callback with a single no-argument method for reporting a button click.
 */
package vn.lanvetra.hellolingo.handleview;

public interface HandlerClickButton {

    public void clickButton();
}
