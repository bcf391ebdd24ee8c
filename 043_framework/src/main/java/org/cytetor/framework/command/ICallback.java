package org.cytetor.framework.command;

/**
 * Objet retourné par la méthode de la commande exécutée grâce à la méthode
 * 'sendCallback' de l'accesseur.
 */

public interface ICallback<T>
{
  /**
   * La méthode 'setResult' du callback est appelée dès que l'exécution de la
   * méthode 'process' de la commande soumise s'est effectuée avec succès.
   */
  public void setResult(T data);
  /**
   * La méthode 'setError' du callback est appelée dès que l'exécution de la
   * méthode 'process' de la commande soumise s'est effectuée avec échec.
   * L'exception obtenue est celle déclenchée par l'exécution de la méthode.
   */
  public void setError(Exception ex);
}
