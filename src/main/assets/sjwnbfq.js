(function () {
    var api = window.CASTAPI;
    if (!api) { return; }
    var videos = document.getElementsByTagName('video');
    api.onFindVideoTagResult(videos.length > 0 ? 'true' : 'false');
    var srcOf = function (v) {
        var src = v.currentSrc || v.src;
        if (!src) {
            var sources = v.getElementsByTagName('source');
            if (sources.length > 0) { src = sources[0].src; }
        }
        return src;
    };
    for (var i = 0; i < videos.length; i++) {
        if (videos[i].getAttribute('data-cast-hooked')) { continue; }
        videos[i].setAttribute('data-cast-hooked', '1');
        videos[i].addEventListener('play', function (e) {
            api.onCastVideoStart();
            var src = srcOf(e.target);
            if (src && src.indexOf('http') === 0) { api.castVideo(src); }
        });
    }
})();
