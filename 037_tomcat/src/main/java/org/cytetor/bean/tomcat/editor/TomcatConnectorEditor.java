/*
 * Builds the Swing form that edits a Tomcat connector configuration element, with fields for
 * scheme and port, keystore file and password, and the thread pool. initParameters walks the same
 * connector, security and pool elements that TomcatConnectorBean.postCreate reads. It binds each
 * field to the JDOM attribute of that name with the same default, and stacks the three form panels
 * vertically. The inner renderer shows the three priority constants by name in the priority combo.
 */
package org.cytetor.bean.tomcat.editor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.cytetor.bean.tomcat.shared.ConstTomcat;
import org.cytetor.common.editor.basic.AbstractEditor;
import org.cytetor.common.editor.jdom.JDOMAttributeField;
import org.cytetor.common.editor.jdom.JDOMComboField;
import org.cytetor.common.editor.jdom.JDOMNumberField;
import org.cytetor.common.editor.jdom.JDOMNumberUnlimitedField;
import org.cytetor.common.editor.jdom.JDOMPasswordField;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.common.widget.JFormPanel;
import org.jdom.Element;

public class TomcatConnectorEditor extends AbstractEditor
{
	/**
	 * This renderer is created in the constructor, so it exists before initParameters installs it
	 * on the priority combo.
	 */
	private final ListCellRenderer threadPriorityRenderer;
	
	JDOMComboField  schmField;
	JDOMNumberField portField;
	JFormPanel      connForm;
	
	JDOMAttributeField  kfilField;
	JDOMPasswordField   kpasField;
	JFormPanel          secuForm;
	
	JDOMNumberField          maxtField;
	JDOMNumberField          minsField;
	JDOMNumberField          maxsField;
	JDOMNumberUnlimitedField accpField;
	JDOMComboField           prioField;
	JFormPanel               poolForm;
	
	JPanel          mainPanel;
	
	
	public final void initParameters(Element e)
	{
		Element connector = null;
		Element security = null;
		
		connector = JDOMUtil.getElement(e,   "connector");
		security = JDOMUtil.getElement(connector, "security");
		// From here on the parameter e refers to the pool element, not to the element passed in.
		e   = JDOMUtil.getElement(connector, "pool");
		
		// The combo offers only http, ajp and https, although the bean accepts any scheme string.
		this.schmField= new JDOMComboField(new Object[]{"http", "ajp", "https"});
		this.schmField.setAttribute(
			JDOMUtil.getAttribute(connector, "scheme", "http")
		);
		// The port is limited to 1..65535 in steps of 1, and its default of 8081 matches the bean.
		this.portField= new JDOMNumberField(1, 65535, 1);
		this.portField.setAttribute(
			JDOMUtil.getAttribute(connector, "port", "8081")
		);
		
		this.connForm = new JFormPanel();
		this.connForm.addField(schmField,"Scheme");
		this.connForm.addField(portField,"Port");
		
		this.kfilField= new JDOMAttributeField(
			JDOMUtil.getAttribute(security, "keystoreFile")
		);
		this.kpasField= new JDOMPasswordField(
			JDOMUtil.getAttribute(security, "keystorePass")
		);
		
		this.secuForm = new JFormPanel();
		this.secuForm.addField(kfilField,"Keystore file");
		this.secuForm.addField(kpasField,"Keystore password");
		this.secuForm.setBorder(
			BorderFactory.createTitledBorder("Security")
		);
		
		// The ranges, as min, max and step, are: max threads 15..999 by 10, min spare 2..100 by 1,
		// and max spare 25..200 by 5. The defaults 200, 4, 50 and the accept count of 10 repeat
		// those in TomcatConnectorBean.postCreate and must stay in step with them.
		this.maxtField = new JDOMNumberField(15,999  ,10);
		this.maxtField.setAttribute(JDOMUtil.getAttribute(e, "maxThreads",    "200"));
		this.minsField = new JDOMNumberField( 2,100  , 1);
		this.minsField.setAttribute(JDOMUtil.getAttribute(e, "minSpareThreads","4"  ));
		this.maxsField = new JDOMNumberField(25,200  , 5);
		this.maxsField.setAttribute(JDOMUtil.getAttribute(e, "maxSpareThreads","50" ));
		this.accpField = new JDOMNumberUnlimitedField(1,999,10,-1);
		this.accpField.setAttribute(JDOMUtil.getAttribute(e, "acceptCount",    "10" ));
		this.prioField = new JDOMComboField(new Object[]{
			ConstTomcat.MIN_PRIORITY,
			ConstTomcat.NORM_PRIORITY,
			ConstTomcat.MAX_PRIORITY
		});
		// The renderer changes only the displayed label, not the value the combo holds.
		this.prioField.setRenderer(this.threadPriorityRenderer);
		this.prioField.setAttribute(
			JDOMUtil.getAttribute(e, "threadPriority", ConstTomcat.defaultThreadPriority)
		);
		
		this.poolForm  = new JFormPanel();
		this.poolForm.addField(this.maxtField, "Max. threads");
		this.poolForm.addField(this.minsField, "Min. spare threads");
		this.poolForm.addField(this.maxsField, "Max. spare threads");
		this.poolForm.addField(this.accpField, "Accept count");
		this.poolForm.addField(this.prioField, "Priority");
		this.poolForm.setBorder(
			BorderFactory.createTitledBorder("Thread pool")
		);
		
		this.mainPanel = new JPanel();
		this.mainPanel.setLayout(
			new BoxLayout(this.mainPanel, BoxLayout.PAGE_AXIS)
		);
		this.mainPanel.add(this.connForm);
		this.mainPanel.add(this.secuForm);
		this.mainPanel.add(this.poolForm);
		
		this.setDialogTitle("Tomcat connector configuration");
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		// Placing the forms at NORTH keeps them at their preferred height at the top of the
		// editor.
		this.add(this.mainPanel, BorderLayout.NORTH);
	}
	
	public TomcatConnectorEditor()
	{
		this.threadPriorityRenderer    = new ThreadPriorityRenderer();
	}
	
	final class ThreadPriorityRenderer extends DefaultListCellRenderer
	{
		@Override
		public final Component getListCellRendererComponent(
			final JList list,
			final Object o,
			final int index,
			final boolean isSelected,
			final boolean cellHasFocus)
		{
			// Any value other than the three constants is passed through unchanged, so an
			// unexpected priority still shows as its own text.
			Object label = o;
			if(ConstTomcat.MIN_PRIORITY.equals(o)) {
				label = "MINIMUM";
			} else
			if(ConstTomcat.NORM_PRIORITY.equals(o)) {
				label = "NORMAL" ;
			} else
			if(ConstTomcat.MAX_PRIORITY.equals(o)) {
				label = "MAXIMUM";
			}
			return super.getListCellRendererComponent(list,label,index,isSelected,cellHasFocus);
		}
	}
}
