/*
 * Checks that JSpinnerField takes back the text it gives for a decimal model and stores an Integer
 * for an integer model.
 */
package org.cytetor.common.widget.field;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;

class JSpinnerFieldTest {

	@Test
	void aNumberFieldTakesBackTheTextItGives() {
		JSpinnerField decimals = new JSpinnerField(new SpinnerNumberModel(0.5, 0.0, 10.0, 0.5));
		decimals.setFieldValue("3.5");
		assertEquals("3.5", decimals.getFieldValue());

		JSpinnerField integers = new JSpinnerField(new SpinnerNumberModel(1, 0, 10, 1));
		integers.setFieldValue("7");
		// This passes only if the stored value is the Integer 7, not a Double.
		assertEquals(7, integers.getValue());
	}
}
