package org.cytetor.framework.context;

import org.cytetor.framework.object.ILifecycle;

/**
 * Le context manager peut être fonctionner sous forme d'appel de méthodes
 * statiques ou bien sous forme d'objet Context.
 */

public interface IContext
{
  /**
   * Objet permettant de lancer un message dans les logs.
   */
  public final static String OBJECT_LOGGER="logger";
  /**
   * Objet permettant de stocker des informations à usage global à travers le programme.
   */
  public final static String OBJECT_GLOBAL="global";
  /**
   * Objet permettant d'accéder au systeme d'analyse des requetes SQL (Analyzer).
   * Doit être de type 'Analyze' dans welcome.xml.
   */
  public final static String OBJECT_ANALYZER="analyzer";
  /**
   * Objet permettant d'interagir avec le serveur ldap, notamment pour l'authentification.
   * Doit être de type 'Ldap' dans welcome.xml.
   */
  public final static String OBJECT_LDAP="ldap";
  /**
   * Objet permettant d'interagir avec la source de données utilisée pour les demandes JDBC.
   * Doit être de type 'DataSource' dans welcome.xml.
   */
  public final static String OBJECT_DATASOURCE="datasource";
  /**
   * Objet permettant d'interagir avec la connection JDBC au sein d'un thread dédié.
   * Doit être de type 'Connection' dans welcome.xml.
   */
  public final static String OBJECT_CONNECTION="connection";
  /**
   * Objet contentant le nom donné à la persistence unit.
   * Doit être de type 'Context' dans welcome.xml.
   */
  public final static String OBJECT_PERSISTENCEUNITNAME="persistenceunitname";
  /**
   * Objet permettant d'interagir avec l'EntityManager en utilisant JPA.
   * L'objet contient l'EntityManager ou est résolu depuis OBJECT_PERSISTENCEUNITNAME.
   * Doit être de type 'EntityManager' dans welcome.xml.
   */
  public final static String OBJECT_ENTITYMANAGER="entitymanager";
  /**
   * Objet permettant de définir toutes les informations issues de la requette courante
   * (exemple: url).
   * Doit être de type 'HttpRequestInformation' dans welcome.xml.
   */
  public final static String OBJECT_HTTPREQUEST="httprequest";
  /**
   * Objet permettant de définir l'utilisateur.
   */
  public final static String ATTR_USER="user";


  /**
   * Handle returned by bind for the single object it stored. unbind(key, stub) releases only that
   * object, while unbind(key) releases every object stored under the key. Each release goes
   * through the stub's lifecycle, which is why the lifecycle must not be null. A stub returned
   * when the object was not created through these mechanisms is to be ignored. Passing it to
   * unbind then releases nothing under that key.
   */
  interface IStub
  {
    //
    // Retourner l'objet stocké. Il ne doit pas être un objet Closeable.
    //
    public Object getObject();
    //
    // Retourner le lifecycle utilisé poour supprimer l'objet du contexte.
    // Le lifecycle ne doit pas être nul.
    //
    public ILifecycle getLifecycle();
  }


  //
  // Objet retourné apres l'enregistrement de l'objet.
  // La méthode release peut ainsi supprimer l'objet via le stub.
  //


  //
  // [required] Stocker un objet dans le contexte, indépendamment du threadContext.
  // L'objet sera stocké dans le contexte sous le lifecycle définis et tous les
  // threadContext liés y auront accès. La valeur de retour permet d'obtenir
  // un objet qu'il faudra fournir à la demande de destruction de l'objet
  // par la méthode release. Dans le cas ou l'objet n'aurait pas été créé
  // par l'intermédiaire des mécanismes précédents, le stub retourné est à 
  // ignorer.
  // Ne pas stocker eun objet d'une librairie non stable (exemple: java.awt.image.BufferedImage)
  //
  public IStub bind(String key,Object object,ILifecycle lifecycle);
    
    
  //
  // [required] Libérer une ressource du contexte en appliquant la stratégie de lifecycle
  // définie lors du bind. Ceci unbind tous les objets stockés sous la clé fournie en paramètre.
  //
  public void unbind(String key);
    
    
  //
  // [required] Libérer une ressource du contexte en appliquant la stratégie de lifecycle
  // définie lors du bind. L'objet ne sera libéré du contexte que si le stub correspond
  // bien à l'objet recherché. Le stub doit être l'objet fourni par la méthode bind.
  //
  public void unbind(String key,IStub object);
    
    
  //
  // [optionnel] Dupliquer le contexte en y rempllaçant les variables demandées. Le contexte
  // peut retourner le même objet si aucune ressource n'a été stockée. Ainsi ajouter
  // une ressource dans ce contexte vérifier s'il a été déjà dupliqué. Si oui, il faut
  // ajouter la ressource au contexte couramment utilisé par le thread.
  //
  public IContext fork();

    
  //
  // [required] Retourner le numéro unique du contexte. Le contexte doit générer sont numéro
  // de manière unique lors de sa création.
  //
  public int getID();
    
    
  //
  // [required] Retourner le numéro de la requète en cours de traitement. Une requète domine 
  // tous les threads créés par cette requète et doit être attribué une seule et unique fois.
  //
  public int getProcessID();

    
  //
  // [required] Retourner l'objet stocké selon la clé donnée. Si l'objet n'a pas été trouvé,
  // il retourne null. Le résultat est l'objet stocké.
  //
  public Object getObject(String key);
        
    
  //
  // [required] Indiquer si un objet est stocké sous la clé fournie en paramètre.
  //
  public boolean isBound(String key);
    
    
  //
  // [required] Retourner l'objet stocké selon la clé donnée. Si l'objet n'a pas été trouvé,
  // il est recherché dans l'universe complet. L'entrée find si elle existe prend priorité
  // sur le reste de l'universe. Le résultat est l'objet stocké.
  //
  public Object lookup(String key,Object... parameters) throws Exception;
}
