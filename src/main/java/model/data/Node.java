package model.data;

import app.formula.NumberList;

/**
 * 노드
 */
public class Node {

    /**
     * Node name
     */
    public String name = "";

    /**
     * Node index
     */
    public int index = 0;

    /**
     * Node data
     */
    public NumberList data = new NumberList();

    /**
     * Node가 갖는 독립 데이터.
     *
     * @param name         String
     * @param line         NumberList
     * @param offsetsStart int
     */
    public Node(final String name, final NumberList line, final int offsetsStart) {
        this.name = name;
        // index holds the offsetsStart argument.
        this.index = offsetsStart;
        // The node fills its own NumberList from line and does not hold line itself.
        this.data.copyFrom(line);
    }

}
