window.zxyMask = function (text, img, alpha) {
    var old = document.getElementById('zxy-mask');
    if (old) old.parentNode.removeChild(old);
    var mask = document.createElement('div');
    mask.id = 'zxy-mask';
    mask.style.cssText = 'position:fixed;left:0;top:0;right:0;bottom:0;overflow:hidden;pointer-events:none;z-index:9999;opacity:' + alpha;
    if (img) {
        mask.style.backgroundImage = 'url(' + img + ')';
        mask.style.backgroundRepeat = 'repeat';
    } else {
        for (var i = 0; i < 40; i++) {
            var span = document.createElement('span');
            span.textContent = text;
            span.style.cssText = 'display:inline-block;margin:40px 24px;transform:rotate(-30deg);color:#888;font-size:16px';
            mask.appendChild(span);
        }
    }
    document.body.appendChild(mask);
};
