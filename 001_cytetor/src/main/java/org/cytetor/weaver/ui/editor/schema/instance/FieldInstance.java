/*
 * Represents a field element inside a pointcut, resolving its name against the bean class with
 * Class.getField, which finds public fields only, including inherited ones. A lookup that throws
 * logs an error with edit-fields and remove actions, leaving the field null and candidate false. A
 * resolved field is then checked with the parent pointcut, and a warning is logged if it is not a
 * candidate.
 */
package org.cytetor.weaver.ui.editor.schema.instance;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.common.util.ListUtil;
import org.cytetor.weaver.module.Module;
import org.cytetor.weaver.module.beanapi.BeanDef;
import org.cytetor.weaver.module.directory.Path;
import org.cytetor.weaver.ui.editor.schema.logging.action.EditFieldsAction;
import org.cytetor.weaver.ui.editor.schema.logging.action.RemoveAction;
import org.jdom.Element;

/**
 * スキーマエディタ上のフィールドを表すインスタンス.
 */
public class FieldInstance extends AbstractMemberInstance {
	/** フィールド */
	protected final Field field;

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
	public FieldInstance(PointcutInstance parent, Module module, Path path, Element lmen) {
		super(parent, module, path, lmen);

		Field found = null;
		try {
			// Exceptions from reaching the bean definition land in the same catch block as a
			// missing field.
			final BeanDef def = parent.getParent().getDef();
			found = def.clas.getField(this.name);
		} catch (final Exception exc) {
			notFound();
		} finally {
			// Assigning in finally sets the final field exactly once, to null when the lookup
			// threw.
			this.field = found;
		}

		// Candidacy is checked only for a resolved field, so a missing field gets the error alone,
		// not a warning as well.
		if (this.field == null) {
			return;
		}

		this.candidate = parent.isFieldCandidate(this.name);
		if (!this.candidate) {
			notCandidate();
		}
	}

	public final Field getField() {
		return this.field;
	}

	/**
	 * False exactly when the lookup failed.
	 */
	public final boolean isValid() {
		return this.field != null;
	}

	@Override
	public final boolean isCandidate() {
		return this.candidate;
	}

	/**
	 * このインスタンスに対応する Field が存在しない場合のエラーログを出力.
	 */
	protected final void notFound() {
		final PointcutInstance parent = this.parent;
		final BeanInstance grand = parent.getParent();

		final List<String> categories = ListUtil.asList(new String[]{"aop"});
		final List actions = new ArrayList();
		actions.add(new EditFieldsAction(parent));
		actions.add(new RemoveAction(this));
		final String message = "Field (" + this.name + ") not found in"
			+ " bean (" + grand.getID() + ")"
			+ " class (" + grand.getDef().clas.getName() + ")";
		// A missing field is an error, while an unsuitable one is only a warning.
		error(message, null, categories, actions);
	}

	/**
	 * このインスタンスが対象候補ではない場合のエラーログを出力.
	 */
	protected final void notCandidate() {
		final PointcutInstance parent = this.parent;

		final List<String> categories = ListUtil.asList(new String[]{"aop"});
		final List actions = new ArrayList();
		actions.add(new EditFieldsAction(parent));
		actions.add(new RemoveAction(this));
		final String message = "Field (" + this.name + ") is not candidate for (" + parent.getID() + ")";
		warning(message, null, categories, actions);
	}

	/**
	 * 要素を生成する.
	 *
	 * @param name フィールド名
	 */
	public static final Element createElement(String name) {
		// Builds the minimal element, carrying only the name that the constructor resolves.
		final Element lmen = new Element("field");
		lmen.setAttribute("name", name);
		return lmen;
	}
}
