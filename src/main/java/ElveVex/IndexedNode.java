/*
 * Statement node that carries a fixed order number; clone builds a new node with the same order, a
 * clone of each child statement and the copied properties.
 */
package ElveVex;

class IndexedNode extends StatementNode
{
	private int order;

	public IndexedNode(int order)
	{
		this.order = order;
	}

	@Override
	public Object clone()
	{
		IndexedNode cloned = new IndexedNode(order);
		for(ProfileStatement node : this.getStatements ())
			cloned.addStatement((ProfileStatement) node.clone());
		cloned.copyPropertiesFrom(this);
	
		return cloned;
	}

	public int getOrder()
	{
		return order;
	}
}
