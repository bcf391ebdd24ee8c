package org.cytetor.common.reflect;

/**
 * Classe d'encapsulation de l'ensemble des informations d'un paramètre de méthode. 
 *
 */
public class Parameter
{
	private final int position;
	private final Class<?> type;
	private final String name;
	private final String description;
	
	/**
	 * Construit un paramètre sur la classe 'type'.
	 * @param index la position du paramètre
	 * @param type  le type du paramètre
	 */
	public Parameter(int index, Class<?> type) {
		// Null name and description are replaced by defaults in the four-argument constructor.
		this(index, type, null, null);
	}
	
	/**
	 * Construit un paramètre sur la classe 'type'.
	 * @param index la position du paramètre
	 * @param type  le type du paramètre
	 * @param name  le nom du paramètre
	 * @param desc  la description du paramètre
	 */
	public Parameter(int index, Class<?> type, String name, String desc) {
		this.position = index;
		this.type = type;
		// A null name becomes positional, e.g. index 2 gives "arg2", the same scheme as
		// Annotations.getParameters.
		this.name = name == null ? ("arg" + index): name;
		// A null description becomes Annotations.NO_DESC.
		this.description = desc == null ? Annotations.NO_DESC : desc;
	}

	public final int getPosition() {
		return position;
	}
	public final Class<?> getType() {
		return type;
	}
	public final String getName() {
		return name;
	}
	public final String getDescription() {
		return description;
	}
	@Override
	public final String toString() {
		// Example output: "String arg0 : No description".
		return type.getSimpleName() + ' ' + name + " : " + description;
	}
}
