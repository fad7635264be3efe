// Stands in for Hyphenator.js (the hyphenation script that an edition's article pages load next to them): hyphenates nothing.
var Hyphenator = { run: function () {} };
