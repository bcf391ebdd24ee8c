package org.cytetor.framework.command;

/**
 * Interface d'accès à une queue de commandes particulière.
 */

public interface IQueue
{
  /**
   * Nom symbolique de la queue telqu'indiqué dans le fichier xml.
   */
  public String getName();
  /**
   * Nombre de threads maximum que peut créer la queue.
   */
  public int getMaxThread();
  /**
   * Nombre de commandes en attente à partir desquels un nouveau 
   * thread est lancé.
   */
  public int getLimit();
  /**
   * [optionnel] Modifier la limite de processus maximum au sein de cette
   * queue. Par défaut la valeur utilisée est celle indiquée de manière
   * statique par le Xml.
   */
  public void setMaxThread(int nbr);
  /**
   * [optionnel] Modifier le nombre minimum de commandes que doit créer la
   * queue avant de lancer un nouveau thread pour étudier la commande.
   * Par défaut la valeur utilisée est celle indiquée de manière
   * statique par le Xml.
   */
  public void setLimit(int limit);
  /**
   * [optionnel] Modifier le mode de fonctionnement de la queue. Si la queue
   * réagit en mode FIFO. Sinon si la queue ne réagit qu'en utilisant  la priorité
   * des commandes. Par défaut la valeur utilisée est celle indiquée de manière
   * statique par le Xml.
   */
  public void setShift(boolean shift);
  /**
   * Ajouter une commande vers la queue utilisée. La queue sera gérée selon le Xml.
   */
  public void put(ICommand commande);
  /**
   * Ajouter une commande vers la queue utilisée avec une priorité particulière.
   * La queue doit être du type Concurrence et avoir le shift défini à false.
   * Par défaut la valeur prioritaire est celle écrite dans la commande.
   */
  public void put(ICommand commande,ICommand.Priority priority);
}
