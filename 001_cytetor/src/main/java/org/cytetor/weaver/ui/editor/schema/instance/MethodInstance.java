/*
 * Represents a method element inside a pointcut, resolving its name against the bean class through
 * ReflectUtil.getMethod. If the lookup throws, an error is logged with edit-methods and remove
 * actions, and the method stays null. A resolved method is checked with the parent pointcut, and
 * if it is not a candidate a warning is logged.
 */
package org.cytetor.weaver.ui.editor.schema.instance;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.common.reflect.ReflectUtil;
import org.cytetor.common.util.ListUtil;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.schema.logging.action.EditMethodsAction;
import org.cytetor.weaver.ui.editor.schema.logging.action.RemoveAction;
import org.jdom.Element;

/**
 * スキーマエディタ上のメソッドを表すインスタンス.
 */
public class MethodInstance extends AbstractMemberInstance {
	/** メソッド */
	protected final Method method;

	/** 対象候補かどうか */
	private boolean candidate = false;

	/**
	 * インスタンスを生成する.
	 *
	 * @param parent 親
	 * @param module モジュール
	 * @param path パス
	 * @param lmen 要素
	 */
	public MethodInstance(PointcutInstance parent, Module module, Path path, Element lmen) {
		super(parent, module, path, lmen);

		Method found = null;
		try {
			final BeanDef def = parent.getParent().getDef();
			// If this returns null without throwing, no error is logged, but the method stays null
			// and the candidacy check below is skipped.
			found = ReflectUtil.getMethod(def.clas, this.name);
		} catch (final Exception exc) {
			notFound();
		} finally {
			// Assigning in finally sets the final field exactly once, to null when the lookup
			// threw.
			this.method = found;
		}

		if (this.method == null) {
			return;
		}

		// Candidacy is asked only for a resolved method, so a missing method never gets the
		// not-candidate warning as well.
		this.candidate = parent.isMethodCandidate(this.name);
		if (!this.candidate) {
			notCandidate();
		}
	}

	public final Method getMethod() {
		return this.method;
	}

	/**
	 * False whenever no method was resolved, whether the lookup threw or returned null.
	 */
	public final boolean isValid() {
		return this.method != null;
	}

	@Override
	public final boolean isCandidate() {
		return this.candidate;
	}

	/**
	 * このインスタンスに対応する Method が存在しない場合のエラーログを出力.
	 */
	protected final void notFound() {
		final PointcutInstance parent = this.parent;
		final BeanInstance grand = parent.getParent();

		final List<String> categories = ListUtil.asList(new String[]{"aop"});
		final List actions = new ArrayList();
		// The edit action targets the parent pointcut, where the list of methods is kept.
		actions.add(new EditMethodsAction(parent));
		actions.add(new RemoveAction(this));
		final String message = "Method (" + this.name + ") not found in"
			+ " bean (" + grand.getID() + ")"
			+ " class (" + grand.getDef().clas.getName() + ")";
		// A missing method is an error, while an unsuitable one is only a warning.
		error(message, null, categories, actions);
	}

	/**
	 * このインスタンスが対象候補ではない場合のエラーログを出力.
	 */
	protected final void notCandidate() {
		final PointcutInstance parent = this.parent;

		final List<String> categories = ListUtil.asList(new String[]{"aop"});
		final List actions = new ArrayList();
		actions.add(new EditMethodsAction(parent));
		actions.add(new RemoveAction(this));
		final String message = "Method (" + this.name + ") is not candidate for (" + parent.getID() + ")";
		warning(message, null, categories, actions);
	}

	/**
	 * 要素を生成する.
	 *
	 * @param name メソッド名
	 */
	public static final Element createElement(String name) {
		// Builds the minimal element, carrying only the name that the constructor resolves.
		final Element lmen = new Element("method");
		lmen.setAttribute("name", name);
		return lmen;
	}
}
