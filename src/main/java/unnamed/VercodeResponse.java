package unnamed;

/** Reply of the SMS code request. */
public class VercodeResponse {

	/** VAID: the id of the code sent, sent back with the code (VANO) by the next request. */
	public String result;
}
