/*
 * yW extension with a single callback that receives the chosen integer index.
 */
package unnamed;

public interface IndexSelectionListener extends yW {

  void onIndexSelected(int index);
}
