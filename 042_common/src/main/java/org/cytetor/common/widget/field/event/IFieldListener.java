/*
 * Listener contract with one callback that receives a FieldEvent naming its source field.
 */
package org.cytetor.common.widget.field.event;

public interface IFieldListener
{
   void valueChanged(FieldEvent e);
}
