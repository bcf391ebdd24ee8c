/*
 * Builds an HTML table as an Element whose children are an optional header row, kept at index 0,
 * followed by data rows. Headers and rows both render as tr but are told apart by class: lookups
 * filter children by Headers or Row, so the header row never counts as a data row. Constructors
 * and addRow wrap raw values in Cells holding Text, and a per-column renderer can later be set on
 * cells that already exist.
 */
package org.cytetor.common.console.html;

import java.util.Collections;
import java.util.List;

import org.cytetor.common.console.html.renderer.TableCellRenderer;

public final class Table extends Element {
    
    public Table() {
        super("table");
    }
    
    /**
     * Each inner list becomes one row through addRow(List); e.g. [[1,2],[3]] gives two rows with
     * two and one cells.
     */
    public Table(List<? extends List> rows) {
        this();
        for(List row : rows) {
            addRow(row);
        }
    }
    
    public Table(Object[][] data) {
        this();
        // Each Object[] is passed as the varargs array itself, so {{1,2},{3}} gives rows of two
        // and one cells, not one cell per array.
        for(Object[] row : data) {
            addRow(row);
        }
    }
    
    // ---- Headers ---------------------------------------------------------
    
    private final Headers getHeadersImpl() {
        // Only the first Headers child counts; setHeaders and setHeaderNames create it at index 0
        // when it is missing.
        List<Headers> rtn = getContents(Headers.class);
        return rtn.isEmpty() ? null : rtn.get(0);
    }
    
    public final void setHeaders(List<Header> headers) {
        Headers hs = getHeadersImpl();
        if(hs == null) {
            hs = new Headers();
            addContent(0, hs);
        }
        hs.setHeaders(headers);
    }
    
    public final void setHeaderNames(List headers) {
        setHeaderNames(headers.toArray());
    }
    
    public final void setHeaderNames(Object... headers) {
        Headers hs = getHeadersImpl();
        if(hs == null) {
            hs = new Headers();
            addContent(0, hs);
        }
        
        // Existing header cells are dropped first, so the call replaces rather than appends names.
        hs.clearContents();
        for(Object o : headers) {
            hs.addHeader(o);
        }
    }
    
    public final int headerCount() {
        return getHeaders().size();
    }
    
    public final Header getHeader(int index) {
        return getHeaders().get(index);
    }
    
    public final List<Header> getHeaders() {
        Headers hs = getHeadersImpl();
        // With no header row this returns an empty list, so headerCount is 0 and getHeader throws
        // for any index.
        return hs == null ? Collections.<Header>emptyList() : hs.getHeaders();
    }
    
    // ---- Rows ------------------------------------------------------------

    public final void addRow(Row row) {
        addContent(row);
    }
    
    public final void addRow(List data) {
        Row row = new Row();
        for(Object o : data) {
            row.addCell(o);
        }
        addRow(row);
    }
    
    public final void addRow(Object... data) {
        Row row = new Row();
        for(Object o : data) {
            row.addCell(o);
        }
        addRow(row);
    }
    
    public final int rowCount() {
        return getRows().size();
    }
    
    public final Row getRow(int index) {
        return getRows().get(index);
    }
    
    public final List<Row> getRows() {
        return getContents(Row.class);
    }
    
    // ---- TableCellRenderer -----------------------------------------------
    
    public final void setColumnRenderer(int column, TableCellRenderer renderer) {
        // Applies only to rows present now: rows added later keep cells without a renderer, and
        // rows shorter than column+1 are skipped.
        for(Row row : getRows()) {
            if(column < row.size()) row.getCell(column).setCellRenderer(renderer);
        }
    }

    // ----------------------------------------------------------------------
    
    public static final class Header extends Element {
        public Header() {
            super("th");
        }
        
        public Header(Object data) {
            this();
            // Header text is wrapped in Text, so it is escaped when printed.
            setContent(new Text(data));
        }
    }
    
    public static final class Row extends Element {
        public Row() {
            super("tr");
        }
        
        public Row(List<Cell> data) {
            this();
            setContents(data);
        }
        
        public final void addCell(Object data) {
            addCell(new Cell(data));
        }
        
        public final void addCell(Cell cell) {
            addContent(cell);
        }
        
        public final int size() {
            return getCells().size();
        }
        
        public final Cell getCell(int column) {
            return getCells().get(column);
        }
        
        public final List<Cell> getCells() {
            return getContents(Cell.class);
        }
    }
    
    public static final class Cell extends Element {
        private TableCellRenderer cellRenderer;
        
        /**
         * Package-private, letting code in this package make a cell with a tag name other than td.
         */
        Cell(String name) {
            super(name);
        }
        
        public Cell() {
            this("td");
        }

        public Cell(Object data) {
            this();
            setContent(new Text(data));
        }
        
        public final void setCellRenderer(TableCellRenderer cellRenderer) {
            this.cellRenderer = cellRenderer;
        }

        @Override
        public final String toString() {
            // Without a renderer the cell prints like any Element, with its Text escaped.
            if(cellRenderer == null) return super.toString();
            
            // タグの開き
            StringBuilder rtn = new StringBuilder();
            rtn.append('<').append(name).append(' ');
            
            // 属性値
            for(Attribute attr : getAttributes()) {
                rtn.append(attr).append(' ');
            }
            
            // 内容があったらカラダ
            if(!getContents().isEmpty()) {
                rtn.append('>').append('\n');
                for(Content cnt : getContents()) {
                    // A Text child's raw value, not its escaped string, goes to the renderer, and
                    // the renderer's output is appended as is, so any escaping is up to the
                    // renderer.
                    if(cnt instanceof Text) {
                        Text cnt2 = (Text)cnt;
                        rtn.append(cellRenderer.render(cnt2.getValue()));
                    }
                    else {
                        rtn.append(cnt);
                    }
                }
                rtn.append('<').append('/').append(name).append('>').append('\n');
            }
            
            // 内容がなきゃ閉じタグで閉じる
            else {
                rtn.append('/').append('>').append('\n');
            }
            
            return rtn.toString();
        }
    }
    
    /**
     * Private holder for the header row; being a class distinct from Row is what keeps it out of
     * getRows.
     */
    private static final class Headers extends Element {
        
        public Headers() {
            super("tr");
        }
        
        public Headers(List<Header> data) {
            this();
            setContents(data);
        }
        
        public final void addHeader(Object data) {
            addHeader(new Header(data));
        }
        
        public final void addHeader(Header header) {
            addContent(header);
        }
        
        public final int size() {
            return getHeaders().size();
        }
        
        public final Header getHeader(int column) {
            return getHeaders().get(column);
        }
        
        public final List<Header> getHeaders() {
            return getContents(Header.class);
        }
        
        public final void setHeaders(List<Header> headers) {
            setContents(headers);
        }
    }
}
