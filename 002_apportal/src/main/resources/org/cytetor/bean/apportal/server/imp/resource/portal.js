// Menu links are loaded into the content panel. The portal answers a request
// whose User-Agent is "UA-XMLHttpRequest" with the application output alone.
function portalLoad(url) {
	var req = new XMLHttpRequest();
	req.open("GET", url, true);
	req.setRequestHeader("User-Agent", "UA-XMLHttpRequest");
	req.onreadystatechange = function() {
		if (req.readyState != 4) return;
		var text = req.responseText;
		// A browser that refuses to set the User-Agent gets the whole portal page
		var start = text.indexOf('<div id="content">');
		if (start != -1) text = text.substring(start + 18, text.lastIndexOf("</div>"));
		document.getElementById("content").innerHTML = text;
	};
	req.send(null);
}

document.addEventListener("click", function(evt) {
	var node = evt.target;
	while (node && node.nodeName.toLowerCase() != "a") node = node.parentNode;
	if (!node || !document.getElementById("menu").contains(node)) return;
	evt.preventDefault();
	portalLoad(node.getAttribute("href"));
}, false);
