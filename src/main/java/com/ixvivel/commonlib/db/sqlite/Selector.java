/*
 * Builds a select statement for an entity class from a chain of conditions: where starts the chain
 * and and or append to it, each adding one column, operator and value; toSql and getArgs then give
 * the SQL and its arguments in matching order.
 */
package com.ixvivel.commonlib.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on the table of an entity class: where ... and ... conditions whose values are bound as
 * parameters. The table is named after the class's simple name.
 */
public class Selector {

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * @param op one of =, !=, &lt;&gt;, &lt;, &lt;=, &gt;, &gt;=, like
     */
    public Selector where(String columnName, String op, Object value) {
        where.setLength(0);
        // where clears earlier conditions and arguments, so calling it again starts a new chain.
        args.clear();
        return append("", columnName, op, value);
    }

    public Selector and(String columnName, String op, Object value) {
        return append(" and ", columnName, op, value);
    }

    public Selector or(String columnName, String op, Object value) {
        return append(" or ", columnName, op, value);
    }

    private Selector append(String joiner, String columnName, String op, Object value) {
        String operator = op.trim().toLowerCase();
        // Operator and column are spliced into the SQL text, so only the listed operators and
        // word-character column names pass; anything else throws.
        if (!operator.matches("=|!=|<>|<|<=|>|>=|like")) {
            throw new IllegalArgumentException("operator " + op);
        }
        if (!columnName.matches("\\w+")) {
            throw new IllegalArgumentException("column " + columnName);
        }
        if (where.length() > 0) {
            where.append(joiner);
        }
        // A null can't be bound, so = null becomes is null and != null becomes is not null, with
        // no argument added.
        if (value == null) {
            where.append(columnName).append("=".equals(operator) ? " is null" : " is not null");
        } else {
            where.append(columnName).append(' ').append(operator).append(" ?");
            args.add(String.valueOf(value));
        }
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getTableName() {
        return entityType.getSimpleName();
    }

    public String toSql() {
        // Example: from(BeanT_Item.class).where("ordered", ">", 2) gives select * from BeanT_Item
        // where ordered > ? with args ["2"].
        return "select * from " + getTableName() + (where.length() > 0 ? " where " + where : "");
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
