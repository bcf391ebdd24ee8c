/*
 * Event that carries the IField that raised it, and returns its source already typed as IField.
 */
package org.cytetor.common.widget.field.event;

import java.util.EventObject;

import org.cytetor.common.widget.field.IField;

public class FieldEvent extends EventObject
{
   public FieldEvent(IField source)
   {
      super(source);
   }
   
   @Override
   public final IField getSource()
   {
      return (IField)this.source;
   }
}
