package org.cytetor.framework.command;

/**
 * Interface générique destinée à l'impémentation des commandes
 * véhiculées jusqu'à une queue sous le contrôle du gestionnaire de
 * commmandes pour étude / exécution.<br><br>
 *
 * <p>La priorité dont dispose une commande permet de traiter en priorité une
 * commande par rapport aux autres situées dans la queue. Le gestionnaire de commandes
 * est responsable de la gestion de cette priorité.</p>
 *
 * <p>Le gestionnaire de commmandes est responsable de la structure des queues.
 * Une queue permet de stocker un grand nombre de commandes et de les gérer
 * dans l'ordre où elles arrivent et selon leur priorité. Ces queues sont
 * particulièrement utiles pour les communications asynchrones via le reseau.
 * Par exemple :</p>
 *
 * <pre>
 *   Une commande est remplie. Elle sera véhiculée jusqu'à la queue d'un
 *   gestionnaire qui localise la ressource u_ressource selon le nom
 *   n_ressource. Un thread est lancé par défaut en attente des commandes.
 *   Les autres threads de traitement sont lancés dynamiquement si une
 *   exécution est trop longue ou dès qu'un certain nombre de commandes
 *   sont en attente d'exécution. Lorsque rm_maithode_invoke est appelée,
 *   la méthode checkFile de la ressource est appelée et utilise les paramètres
 *   stockés dans la commande. Le résultat est orienté vers l'utilisateur via
 *   son canal réseau.
 *
 *   class commande_checkfile implements Serializable,ICommand<Boolean>
 *   {
 *      transient RightManagerUniverse u_ressource;
 *      String n_ressource;
 *      String rm_methode_invoke;
 *
 *      String filename;
 *
 *      // Indique au gestionnaire de queues vers où acheminer cette commande
 *      // dans les cas où la communication s'effectue avec un autre hôte.
 *      public IQueue getDestinationQueue() { return(getQueue("u_ressource","n_ressource")); }
 *      // Indique au gestionnaire de queues l'objet exécutable à envoyer dans la
 *      // queue. Ceci permet de s'assurer que la ressource existe bien lors de la
 *      // remise de la commande à la queue.
 *      public Object getExecutableObject() { return(u_ressource); }
 *      // Indique au gestionnaire de queues le nom de la méthode à appeler
 *      // pour exécuter le traitement. La méthode doit retourner une boolean
 *      // et recevoir en paramètre une commande.
 *      public String getExecutableMethod() { return(rm_methode_invoke); }
 *      // Indique au gestionnaire de queues la priorité d'exécution de cette
 *      // commande. Utilisée dans les cas où les commandes sont stockées dans
 *      // l'ordre dans lequel elles arrivent (concurrence). La priorité permet
 *      // d'étudier la commande avec une importance donnée selon une échelle de
 *      // valeur.
 *      public Order getOrder() { return(Order.NORMAL); }
 *
 *      // L'interface final
 *      public boolean process()
 *      {
 *         try
 *         {
 *           Class c=u_ressource.getClass();
 *           Method m=c.getMethod(getExecutableMethod(),
 *                                new Class[]{this.getClass()});
 *           return(m.invoke(object,new Object[]{this}));
 *         }
 *         catch(Exception ex)
 *         {
 *           throw ex;
 *         }
 *      }
 *
 *    };
 *
 *    FileChecker fc=(FileChecker)context.lookup("rESSOURCE","sERVER");
 *    commande_checkfile c1=new commande_check();
 *    c1.filename="/toto/titi.html";
 *    if(fc.check(c1)==true)
 *      System.out.println(c1.filename+" EXISTS");
 *    else
 *      System.out.println(c1.filename+" NOT EXISTS");
 *
 * </pre>
 */

public interface ICommand<T>
{
  /**
   * Passed to invokeQueued, sendQueued, sendQueuedCallback and IQueue.put. It places a command
   * among the others waiting in the same queue. The constants run from least to most important, so
   * ordinal and compareTo grow with importance. Reordering or inserting constants changes both for
   * any code that compares priorities.
   */
  enum Priority
  {
    /**
     * The result type T of process is what Command.invoke and Command.call return. It is also what
     * ICallback.setResult receives when the command is sent with a callback. An exception thrown
     * by process goes to ICallback.setError in that case.
     */
    LOWEST,LOW,NORMAL,HIGH,HIGHEST;
  }


  /**
   * Méthode appelée dès que la commande est en attente d'étude / exécution.
   * Si la commande parvient à cette méthode, c'est que le gestionnaire de
   * commandes est lié au gestionnaire appelé sinon c'est le receveur du traitement
   * qui appelle cette méthode et donc l'objet object ce n'est que le Proxy.
   */
  public T process() throws Exception;
}
