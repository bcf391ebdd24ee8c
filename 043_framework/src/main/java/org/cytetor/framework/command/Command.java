package org.cytetor.framework.command;

import org.cytetor.framework.object.Locator;

/**
 * Couche d'accès au gestionnaire de commandes.
 */

public final class Command
{
  public interface Impl
  {
    /**
     * Retourner la queue principale.
     */
    public IQueue mainQueue();
    /**
     * Retourner la queue dont le nom est donné. La queue traduite du Xml
     * est retournée sans que sa configuration ne soit appliquée.
     */
    public IQueue getQueue(String name);
    /**
     * Invoquer une commande de manière synchrone dans la queue principale
     * qui n'est pas une queue concurrente.
     */
    public Object invoke(ICommand commande) throws Exception;
    /**
     * Invoquer une commande de manière synchrone dans une queue particulière.
     * La priorité permet de situer commande par rapport aux autres commandes
     * en attente d'exécution.
     */
    public Object invokeQueued(ICommand commande,IQueue queue,ICommand.Priority priority) throws Exception;
    /**
     * Envoyer une commande de manière asynchrone dans la queue principale
     * qui n'est pas une queue concurrente.
     */
    public void send(ICommand commande);
    /**
     * Envoyer une commande de manière asynchrone dans une queue particulière.
     * La priorité permet de situer commande par rapport aux autres commandes
     * en attente d'exécution.
     */
    public void sendQueued(ICommand commande,IQueue queue,ICommand.Priority priority);
    /**
     * Envoyer une commande de manière asynchrone dans la queue principale
     * et retourner le résultat ou une erreur via un objet de retour.
     */
    public void sendCallback(ICommand commande,ICallback callback);
    /**
     * Envoyer une commande de manière asynchrone dans une queue particulière.
     * La priorité permet de situer commande par rapport aux autres commandes
     * en attente d'exécution et retourner le résultat ou une erreur via un
     * objet de retour.
     */
    public void sendQueuedCallback(ICommand commande,IQueue queue,ICommand.Priority priority,ICallback callback);
  }


  /**
   * Stays null until the first successful lookup, so a failed lookup is retried on the next call.
   */
  private static Impl imp=null;


  /**
   * The lazy lookup is not synchronized; concurrent first calls may each create an instance. If
   * Locator.create throws, the error is printed and rethrown, wrapped in an IllegalStateException.
   */
  private static final Impl imp()
  {
    if(imp!=null)
      return(imp);
    try
    {
      // The name must match the command manager entry that Locator resolves.
      imp=(Impl)Locator.create("Command");
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      throw new IllegalStateException("Command manager could not be created",ex);
    }
    return(imp);
  }


  public static final IQueue mainQueue()
  {
	return(imp().mainQueue());
  }


  public static final IQueue getQueue(String mname)
  {
	return(imp().getQueue(mname));
  }


  /**
   * Objectif : Permettre l'utilisation de cet API sous forme de fonction,
   * la méthode invoke n'ayant été prévue que pour le ofnctionnement direct
   * d'une commande au sein du gestionnaire de commandes.
   */
  public static final Object call(ICommand commande) throws Exception
  {
	// Runs process on the calling thread. This bypasses queues, priorities and callbacks, and
	// exceptions reach the caller unchanged.
	return(commande.process());
  }


  public static final Object invoke(ICommand commande) throws Exception
  {
	return(imp().invoke(commande));
  }


  public static final Object invokeQueued(ICommand commande,IQueue queue,ICommand.Priority priority) throws Exception
  {
	return(imp().invokeQueued(commande,queue,priority));
  }


  public static final void send(ICommand commande)
  {
	imp().send(commande);
  }


  public static final void sendQueued(ICommand commande,IQueue queue,ICommand.Priority priority)
  {
	imp().sendQueued(commande,queue,priority);
  }


  public static final void sendCallback(ICommand commande,ICallback callback)
  {
	imp().sendCallback(commande,callback);
  }


  public static final void sendQueuedCallback(ICommand commande,IQueue queue,ICommand.Priority priority,ICallback callback)
  {
	imp().sendQueuedCallback(commande,queue,priority,callback);
  }
}
