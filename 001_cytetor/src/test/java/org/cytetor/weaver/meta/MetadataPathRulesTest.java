package org.cytetor.weaver.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.cytetor.weaver.module.directory.Path;
import org.junit.jupiter.api.Test;

/**
 * The module model the tree and the simple editor read: a path, with or without selectors, finds
 * the metadata of its element names.
 */
public class MetadataPathRulesTest {

    @Test
    public void pathsFindTheirMetadata() throws Exception {
        Metadata universe = Metadata.get(Path.valueOf("/module/universe[@name='app']"));
        assertEquals("universe", universe.getName());
        assertTrue(universe.isList());
        assertEquals("[name]", universe.getKeyAttributeNames().toString());
        assertEquals(MetaAttribute.Type.Integer, universe.getSortAttribute().getType());

        Metadata schema = Metadata.get(Path.valueOf("/module/universe/schema"));
        assertEquals("org.cytetor.weaver.ui.editor.schema.SchemaEditor", schema.getEditor());

        Metadata instance = Metadata.get(Path.valueOf("/module/universe/schema/instance[@wid='3']"));
        assertTrue(instance.isHidden());
        assertEquals("[wid]", instance.getKeyAttributeNames().toString());
        assertFalse(Metadata.get(Path.valueOf("/module/universe/schema/instance/pointcut")).isHidden());

        // the pointcut's own para and a method's para are two models
        assertEquals("[output]", Metadata.get(Path.valueOf("/module/universe/schema/instance/pointcut/para")).getChildNames().toString());
        assertEquals("[name, labl, output]",
            Metadata.get(Path.valueOf("/module/universe/schema/instance/pointcut/method/para/link")).getKeyAttributeNames().toString());
    }
}
