/*
 * Plain holder for one linked item of a photo listing: an id string, intro text and image
 * reference, set in the constructor and replaceable later through setters, with no checks on any
 * value.
 */
package pe.welvonor.models;

public class Fotos_listado_enlace {
	
	private String nid;
	private String introduccion;
	private String image;
	
	public Fotos_listado_enlace(String nid, String introduccion, String image) {
		this.nid = nid;
		this.introduccion = introduccion;
		this.image = image;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getIntroduccion() {
		return introduccion;
	}

	public void setIntroduccion(String introduccion) {
		this.introduccion = introduccion;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
