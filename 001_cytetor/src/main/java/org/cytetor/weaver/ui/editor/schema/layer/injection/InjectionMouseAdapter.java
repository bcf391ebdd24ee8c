/*
 * Turns mouse input on the injection layer into edits: a drag from an export row to a field
 * creates a proxy, double-clicks open editors, and a right-click shows the selection's actions.
 * Drag state lives in two fields. mousePressed records the start row, each drag event updates the
 * end field and the temporary link, and mouseReleased commits the link if it is valid and then
 * clears both fields.
 */
package org.cytetor.weaver.ui.editor.schema.layer.injection;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.cytetor.api.workflow.IComponentLinkable;
import org.cytetor.api.workflow.IWorkflowMouseListener;
import org.cytetor.weaver.ui.editor.schema.common.CommonPopupMenu;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonBean2D;
import org.cytetor.weaver.ui.editor.schema.common.draw2d.CommonPointcut2D;

/**
 * このクラスは {@link InjectionLayer2D} 用のマウス入力ハンドラクラスです。
 * 
 * <span>{@link InjectionLayer2D}, {@link InjectionActionAdapter}</span>
 * 
 * <pre>
 * ソースコード要約
 * --------------------------------------------------------------------------------------------------------
 * |  ドラッグの開始位置が {@link InjectionMethodExport2D} の場合  | 
 * |  リンク作成時のドラッグ処理                                  | 
 * --------------------------------------------------------------------------------------------------------
 * |  ダブルクリックの場所が {@link AbstractField2D} の場合       | {@link AbstractField2D#editProxy()}
 * --------------------------------------------------------------------------------------------------------
 * |  Shift キーを押さずに {@link CommonPointcut2D} をダブルクリックした場合 | {@link CommonPointcut2D#editParameters()}
 * --------------------------------------------------------------------------------------------------------
 * </pre>
 */
public class InjectionMouseAdapter implements IWorkflowMouseListener {

    protected final InjectionLayer2D workflow;
    protected final CommonPopupMenu popupMenu;

    /**
     * Null unless the press landed on an export row; a non-null value means a link drag is in
     * progress.
     */
    protected IComponentLinkable startLinkable;
    /**
     * Field under the cursor at the last drag event. It is reset on release, so a later click
     * without a drag cannot reuse it.
     */
    protected IComponentLinkable endLinkable;

    /**
     * 新しいインスタンスを構築します。
     * 
     * @param workflow
     */
    public InjectionMouseAdapter(InjectionLayer2D workflow) {
        this.workflow = workflow;
        this.popupMenu = new CommonPopupMenu();
    }

    @Override
    public final void handleLeftClick(MouseEvent e) {}

    @Override
    public final void handleLeftDoubleClick(MouseEvent e) {
        // Fields take precedence over the bean that contains them, so double-clicking a field row
        // edits its proxy rather than the bean.
        AbstractField2D afi2d = workflow.getComponent2DAt(e.getPoint(), AbstractField2D.class);
        if (afi2d != null) {
            afi2d.editProxy();
            return;
        }
        CommonBean2D bean2d = workflow.getComponent2DAt(e.getPoint(), CommonBean2D.class);
        if (bean2d == null) return;
        // A pointcut opens its parameters on a plain double-click and its properties with Shift
        // held; other beans always open properties.
        if (bean2d instanceof CommonPointcut2D) {
            if (e.isShiftDown()) {
                bean2d.editProperties();
            } else {
                ((CommonPointcut2D) bean2d).editParameters();
            }
        } else {
            bean2d.editProperties();
        }
    }

    @Override
    public final void handleRightClick(MouseEvent e) {
        // The menu is rebuilt from the current selection's actions on each right-click.
        popupMenu.configureFor(workflow.getSelectionActions());
        popupMenu.show(workflow, e.getX(), e.getY());
    }

    @Override
    public final void handleRightDoubleClick(MouseEvent e) {}

    @Override
    public final void mouseDragged(MouseEvent pm, MouseEvent cm) {
        // Drags that did not start on an export row are ignored here.
        if (startLinkable != null) {
            Point a = startLinkable.getLinkAnchor();
            Point b = cm.getPoint();
            workflow.setTempLink(a, b);
            endLinkable = workflow.getComponent2DAt(b, AbstractField2D.class);
            int cursorType;
            // The hand cursor signals a drop that mouseReleased would accept.
            if (workflow.isValidLink(startLinkable, endLinkable)) {
                cursorType = Cursor.HAND_CURSOR;
            } else {
                cursorType = Cursor.DEFAULT_CURSOR;
            }
            workflow.setCursor(Cursor.getPredefinedCursor(cursorType));
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e) {}

    @Override
    public final void mousePressed(MouseEvent e) {
        // A press anywhere other than an export row records null.
        this.startLinkable = workflow.getComponent2DAt(e.getPoint(), InjectionMethodExport2D.class);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        // Example: press on an export row of bean A and release over a field of bean B, and the
        // field's proxy is set to A's name, label and method name. Releasing over a field of A
        // leaves the model unchanged.
        if (workflow.isValidLink(startLinkable, endLinkable)) {
            String name = ((InjectionMethodExport2D) startLinkable).getInstance().getName();
            String label = ((InjectionMethodExport2D) startLinkable).getInstance().getLabel();
            String method = ((InjectionMethodExport2D) startLinkable).getMethodSignature().getMethod();
            ((AbstractField2D) endLinkable).setProxy(name, label, method);
        }
        // Cursor, drag state and temporary link are reset after every release, whether or not a
        // link was committed.
        workflow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        startLinkable = endLinkable = null;
        workflow.setTempLink(null, null);
    }
}
