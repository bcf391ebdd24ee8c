// The documentation pages need no script: each menu link loads a whole page.
