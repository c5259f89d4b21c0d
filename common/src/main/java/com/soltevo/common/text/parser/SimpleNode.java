package com.soltevo.common.text.parser;

/**
 * Base parse tree node, holding the text the node stands for.
 */
public class SimpleNode implements Node {

    protected Node parent;
    protected Node[] children;
    protected int id;
    protected VariableExpressionParser parser;

    private String value = "";

    /**
     * @param i The node id.
     */
    public SimpleNode(final int i) {
        id = i;
    }

    /**
     * @param p The parser building the node.
     * @param i The node id.
     */
    public SimpleNode(final VariableExpressionParser p, final int i) {
        this(i);
        parser = p;
    }

    /**
     * Called when the node has been made current.
     */
    public void jjtOpen() {
    }

    /**
     * Called when all the node's children have been added.
     */
    public void jjtClose() {
    }

    /**
     * @param n The parent node.
     */
    public void jjtSetParent(final Node n) {
        parent = n;
    }

    /**
     * @return The parent node.
     */
    public Node jjtGetParent() {
        return parent;
    }

    /**
     * Adds a child at the given index.
     *
     * @param n The child node.
     * @param i The child index.
     */
    public void jjtAddChild(final Node n, final int i) {
        if (children == null) {
            children = new Node[i + 1];
        } else if (i >= children.length) {
            Node[] c = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    /**
     * @param i The child index.
     * @return The child node.
     */
    public Node jjtGetChild(final int i) {
        return children[i];
    }

    /**
     * @return The number of children.
     */
    public int jjtGetNumChildren() {
        return (children == null) ? 0 : children.length;
    }

    /**
     * @return The text this node holds, empty for nodes holding none.
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value The text this node holds.
     */
    public void setValue(final String value) {
        this.value = value;
    }
}
