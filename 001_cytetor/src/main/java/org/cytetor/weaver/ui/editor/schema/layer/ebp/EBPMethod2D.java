/*
 * Shows one event-handler method as a white rounded box with a label carrying its name and a
 * priority icon. Topic boxes sit to its left, and incoming links are its children. The constructor
 * builds the label and the topic column. Links are added separately by initLinks, because each
 * link resolves its source output through the layer. getLinkAnchor gives the point at the box's
 * left edge, level with the label centre, where incoming links end.
 */
package org.cytetor.weaver.ui.editor.schema.layer.ebp;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingConstants;

import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.framework.aop.IContract;
import org.cytetor.framework.command.ICommand;
import org.cytetor.weaver.icon.IconRegistry;
import org.cytetor.weaver.prefs.Actions;
import org.cytetor.weaver.ui.editor.schema.common.CommonWorkflow;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.TextComponent2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.Util2D;
import org.cytetor.weaver.ui.editor.schema.instance.MethodInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.LinkInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.PCEventHandlerInstance;
import org.cytetor.weaver.ui.editor.schema.instance.ebp.TopicInstance;

public class EBPMethod2D
	extends CommonComponent2D<MethodInstance>
	implements IComponentLinkable
{
	protected static final Insets defaultTextInsets = new Insets(1, 2, 1, 2);
	
	/**
	 * Only four priorities have icons here; any other priority falls back to the normal icon in
	 * getPriorityIcon.
	 */
	static final Map<ICommand.Priority, Icon> priorityIconMap  = new HashMap<ICommand.Priority,Icon>();
	static {
		priorityIconMap.put(ICommand.Priority.HIGHEST, IconRegistry.get("priority/highest.png"));
		priorityIconMap.put(ICommand.Priority.HIGH,    IconRegistry.get("priority/high.png"));
		priorityIconMap.put(ICommand.Priority.LOW,     IconRegistry.get("priority/low.png"));
		priorityIconMap.put(ICommand.Priority.LOWEST,  IconRegistry.get("priority/lowest.png"));
	}

	private final EBPEventHandler2D eventHandler2D;
	private final TextComponent2D label2D;

	public EBPMethod2D(CommonWorkflow workflow, EBPEventHandler2D parent, MethodInstance instance) {
		super(workflow, parent, instance);
		
		this.eventHandler2D = parent;

		// The label starts at the box's origin.
		label2D = new TextComponent2D(workflow, instance.getName(), getPriorityIcon());
		label2D.setIconPosition(SwingConstants.LEFT);
		label2D.setInsets(defaultTextInsets);
		label2D.setLocation(x, y);
		add(label2D);
		addChild(label2D);
		
		// initialize topic connector
		
		Collection<LinkInstance> links = instance.getAll(LinkInstance.class); 
		Collection<TopicInstance> topics = instance.getAll(TopicInstance.class);
		
		// Without links, the topics start 5 pixels above the label centre, so a label centred at
		// y=30 puts the first topic at y=25; with links, they start just below the label.
		int topicY = links.isEmpty() ? ((int)label2D.getCenterY() - 5) : (int)label2D.getMaxY();
		
		for (TopicInstance topic : topics) {
			EBPTopic2D topic2D = new EBPTopic2D(workflow, this, topic);
			// Each topic's right edge sits 20 pixels left of the box, and the next topic goes 2
			// pixels below the previous one.
			topic2D.setLocation(x - 20 - topic2D.width, topicY);
			addChild(topic2D);
			topicY += topic2D.height + 2;
			
			// Grows the box so it reaches at least as low as each topic; for example, a box ending
			// at y=40 and a topic ending at y=46 add 6 to the height.
			if(topic2D.getMaxY() > this.getMaxY()){
				height += topic2D.getMaxY() - this.getMaxY();
			}
		}
	}
	
	/**
	 * Links whose instance is not valid are skipped silently. A link whose source output cannot be
	 * found is logged and skipped, so the remaining links still appear.
	 */
	public final void initLinks() {
		for (LinkInstance linkInst : instance.getAll(LinkInstance.class)) {
			if (!linkInst.isValid()) continue;
			try {
				addChild(new EBPLink2D((CommonWorkflow)workflow, this, linkInst));
			} catch (Exception e) {
				instance.getModule().getLogger().log(Level.SEVERE, "Invalid link definition.", e);
			}
		}
	}
	
	public final Icon getPriorityIcon() {
		// Looks the priority up through the static PCEventHandlerInstance.getPriority, which takes
		// this method's instance.
		Icon icon = priorityIconMap.get(PCEventHandlerInstance.getPriority(instance));
		if(icon != null){
			return icon;
		}
		else{
			return IconRegistry.get("priority/normal.png");
		}
	}
	
	public final void editMethod() {
		// Editing is delegated to the parent handler's instance, which receives the method to
		// edit.
		this.eventHandler2D.getInstance().editMethod(workflow, this.instance);
	}

	public final Collection<Action> getActions() {
		ActionListener al = ((CommonWorkflow)workflow).getActionListener();
		
		Collection<Action> actions = new ArrayList<Action>();
		Action a = null;
		
		a = Actions.getAction("action.edit", al);
		a.setEnabled(this.instance.getParent().getDef().getAspectDef().edit != null);
		actions.add(a);
		
		a = Actions.getAction("action.methods", al);
		// Both method-related actions are disabled when the pointcut's contract allows no method
		// selection.
		a.setEnabled(this.instance.getParent().getDef().getAspectDef().getContract().getMethodSelection() != IContract.Selection.NONE);
		actions.add(a);
		
		actions.add(null);
		
		a = Actions.getAction("action.editmethod", al);
		a.setEnabled(this.instance.getParent().getDef().getAspectDef().getContract().getMethodSelection() != IContract.Selection.NONE);
		actions.add(a);

		actions.add(null);

		actions.add(Actions.getAction("action.remove", al));
		
		actions.add(null);

		actions.add(Actions.getAction("action.properties", al));
		// The enable or disable choice reflects the parent pointcut's state, not the method's.
		actions.add(Actions.getAction(this.instance.getParent().isEnabled() ? "action.disable" : "action.enable", al));
	
		actions.add(null);

		actions.add(Actions.getAction("action.help", al));
		
		return actions;
	}

	protected void paintBackgroundFrame(Graphics g) {
		// nothing
	}

	protected final void paintComponent(Graphics g) {
		// While selected, the white fill is skipped and paintSelection draws the highlight
		// instead.
		if (selected) return;
		
		g.setColor(Color.white);
		g.fillRoundRect(x, y, width, height, 5, 5);
	}

	protected void paintText(Graphics g) {
		// done in child
	}

	protected void paintSelection(Graphics g) {
		g.setColor(Util2D.textSelectionBackground);
		g.fillRoundRect(x, y, width, height, 5, 5);
	}
	
	public final Point getLinkAnchor() {
		// The anchor is at the box's left edge, where the arrow from EBPLink2D points.
		return new Point(x, (int)label2D.getCenterY());
	}
}
