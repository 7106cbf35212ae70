/*
 * Stand-in for the mall's product DTO (cc.mirifen.mallapi), which no registry serves; the service
 * reads none of its fields.
 */
package cc.mirifen.mallapi.dto;

import java.io.Serializable;

public class MallProductDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
