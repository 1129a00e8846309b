package app.gardelia;

/**
 * Tap and long-tap callbacks for one item, carrying a command (FlowView sends 1) and the item's
 * position.
 */
public interface IWaterFlowItemNotify 
{
	//单击
	public boolean onItemClick(int cmd, int pos);
	//长单击
	public boolean onItemLongClick(int cmd, int pos);
}
