package hu.galneto.otpdirektru.threestep.ServicePayment;

/**
 * Links one service provider (operator) to the ServiceGroup it is listed in.
 */
public class ServiceGroupItem {

	private Integer id;
	private Integer groupId;
	private boolean enable;
	private String imageSourceName;
	private String sh_n;
	private boolean visible;

	public ServiceGroupItem() {

	}

	/**
	 * Id of the service provider.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setImageSourceName(String imageSourceName) {
		this.imageSourceName = imageSourceName;
	}

	public void setSh_n(String sh_n) {
		this.sh_n = sh_n;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
