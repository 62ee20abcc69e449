// Stand-in for the Elvevik host's product details.
package com.elvevik.api.product;

import org.springframework.stereotype.Service;

@Service
public class ProductService {

	private String productName = "Elvevik";
	private String version = "1.0.0";

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getVersion() {
		return version;
	}
}
