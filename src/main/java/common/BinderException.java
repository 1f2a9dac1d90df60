/*
 * Checked exception for binder failures shown to the user, carrying only a message and no cause.
 */
package common;

public class BinderException extends Exception {

  // ---------------------------------------------------------------------------- members

  private static final long serialVersionUID = 1L;

  // ------------------------------------------------------------------------ constructor

  public BinderException(String message) {
    super(message);
  }
}
